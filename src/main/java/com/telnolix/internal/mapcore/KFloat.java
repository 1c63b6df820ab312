/*
 * Mutable float holder, letting a method hand a float back through a parameter.
 */
package com.telnolix.internal.mapcore;

public class KFloat  {
	private float value;// 成员变量

	public KFloat(float fValue) {// 构造函数
		this.value = fValue;
	}
	
	public float FloatVal()
    {
        return this.value;
    }

    public void PutVal(float fValue)
    {
    	this.value = fValue;
    }
    
}
