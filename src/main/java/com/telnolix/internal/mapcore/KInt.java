/*
 * Mutable long holder, used mainly as the cursor that ByteUlit methods read and advance. IntVal
 * keeps only the low 32 bits of the stored value.
 */
package com.telnolix.internal.mapcore;

public class KInt {
	private long value;// 成员变量

	public KInt(int iValue) {// 构造函数
		this.value = iValue;
	}

	public KInt(long iValue) {
        this.value = iValue;
    }
	
	public int IntVal()
	{
		Long l = this.value;
		return l.intValue();
	}

	public long LongVal()
    {
        return value;
    }
	
	public void PutVal(int iValue)
    {
		this.value = iValue;
    }
	
	public void PutVal(long iValue)
    {
        this.value = iValue;
    }
}
