/*
 * Holds one sub-segment of a traffic record: start and end meter, speed, and an event state mapped
 * by RTICCity.ConvertEventID.
 */
package com.telnolix.internal.services.rtic;

public class RTICPlus
{
    int m_startMeter;
    int m_endMeter;
    short m_speed; 
    byte m_event;     // 首字母编码
    
    RTICPlus(int startMet, int endMet, short speed, byte event)
    {
        this.m_startMeter = startMet;
        this.m_endMeter = endMet;
        this.m_speed = speed;
        this.m_event = event;
    }
}
