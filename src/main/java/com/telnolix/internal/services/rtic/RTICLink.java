/*
 * Holds one run of link IDs that share a direction, jam state and speed, and writes it as a fixed
 * eight-byte record: the big-endian ID, then the diff count, packed direction, jam state and
 * speed.
 */
package com.telnolix.internal.services.rtic;

import java.util.List;

public class RTICLink
{
    public static byte LJS_UNKNOWN = 0;
    public static byte LJS_FAST = 1;
    public static byte LJS_SLOW = 2;
    public static byte LJS_JAM = 3;
    
    int m_lnkID;                //link ID
    /**
     * Number of further consecutive IDs after m_lnkID in the run; 0 for a single link.
     */
    byte m_diffID;              //diff ID
    byte m_dir;                 //ju san
    byte m_jamStatus;           //jamStatus
    byte m_speed;               //speed
    
    List<RTICPlus> m_lst_plus;
    
    public RTICLink()
    {
    }
    
    public RTICLink(int LnkID, byte diffID, byte dir, byte jamStatus, byte speed)
    {
        this.m_lnkID = LnkID;
        this.m_diffID = diffID;
        this.m_dir = dir;
        this.m_jamStatus = jamStatus;
        this.m_speed = speed;
    }
    
    public static int Size()
    {
        //4 lnkID
        // 1 diffID
        // 1 dir
        // 1 jamStatus
        // 1 speed    
        return (4 + 1 + 1 + 1 + 1);
    }
   
    public int WriteToBuf(byte[] buf, int pos)
    {
        int ofs = pos;
        
        ByteHelper.intToByteArray(this.m_lnkID, buf, pos);  
        ofs += 4;
        
        buf[ofs] = this.m_diffID;
        ofs += 1;
        
        byte dir = this.m_dir;
        // plus count is packed above the direction bit
        if(m_lst_plus != null)
        {
            // Three plus entries with direction 1 give (3 << 1) + 1 = 7; only counts up to 63 fit
            // in the byte next to the bit.
            dir = (byte) ((m_lst_plus.size() << 1) + dir);
        }
        
        buf[ofs] = dir;
        ofs += 1;   
        
        buf[ofs] = this.m_jamStatus;
        ofs += 1;   

        buf[ofs] = this.m_speed;
       
        // Always 8, matching Size().
        return ofs + 1 - pos;
    }
}
