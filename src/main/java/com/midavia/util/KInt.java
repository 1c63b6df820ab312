/*
 * Mutable holder for one long, so all code sharing the reference sees every PutVal.
 */
package com.midavia.util;

/*
 * 工具类
 * 变量值的改变不会改变变量地址，这样传递引用的时候不用担心值的改变
 */
public class KInt {
	private long value;
	
	public KInt(int iValue) {
		value = (long)iValue;
	}
	
	public KInt(long iValue) {
		value = iValue;
	}
	
	/**
	 * Keeps only the low 32 bits: 2^32 + 5 returns 5.
	 */
	public int IntVal() {
		Long boxed = value;
		return boxed.intValue();
	}
	
	public long LongVal() {
		return value;
	}
	
	public void PutVal(int iValue) {
		value = iValue;
	}
	
	public void PutVal(long iValue) {
		value = iValue;
	}
}
