/*
 * Parses one city's traffic reply into a sorted list of RTICLink runs and writes them back out in
 * a compact fixed-width form. LoadFromByte walks the reply with a running position, checks each
 * length with hasBytes or stringSize before reading, and returns a status code at the first
 * problem; links added before a failure stay in the list. Size gives the exact buffer that
 * WriteToBuf fills, since both count 16 header bytes plus RTICLink.Size() per link.
 */
package com.telnolix.internal.services.rtic;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RTICCity
{
    /**
     * Filled only by LoadFromByte, where each entry stands for a run of consecutive link IDs that
     * share one direction.
     */
    List<RTICLink> m_lst_link = new ArrayList<RTICLink>(); 
    String  m_strCity = "";     //city 编号 
    String  m_strDateTime = "";
    /**
     * Stays 0, like m_time, when the date-time string is eight characters or shorter.
     */
    int     m_date; //年月日
    int     m_time; //时分秒
    
    public String GetDateTime()
    {   
        return m_strDateTime;
    }
    
    public int GetDate()
    {   
        return m_date;
    }
    
    public int GetTime()
    {   
        return m_time;
    }   
    public String GetCity()
    {
        return m_strCity;
    }
    public int Size()
    {
        //4 city
        //4 date
        //4 time
        //4 link size
        return m_lst_link.size() * RTICLink.Size() + 4 + 4 + 4 + 4;
    }
    
    //0 city
    //1 date
    //2 time
    //3 linksize
    public int WriteToBuf(byte[] buf, int pos)
    {
        if(m_lst_link != null)
        {
            int ofs = pos;

            // The city code must be numeric, or NumberFormatException is thrown here before
            // anything is written.
            int iCity = Integer.parseInt(m_strCity);
            ByteHelper.intToByteArray(iCity, buf, ofs);
            ofs+=4;
            
            ByteHelper.intToByteArray(m_date, buf, ofs);
            ofs+=4;
            
            ByteHelper.intToByteArray(m_time, buf, ofs);
            ofs+=4;
            
            int iSize = m_lst_link.size();
            ByteHelper.intToByteArray(iSize, buf, ofs);
            ofs+=4;
            
            for(int i=0;i<iSize;i++)
            {
                RTICLink lnk = m_lst_link.get(i);
                // Each link writes a fixed eight bytes; its RTICPlus entries are not written, only
                // their count inside the direction byte.
                ofs+=lnk.WriteToBuf(buf, ofs);
            }
            
            // Equals Size(), because both count the same header fields and the same per-link
            // width.
            return ofs - pos;
        }
        else
        {
            return 0;
        }   
        
    }
    
    //----------------------
    //0   - success
    //1   - error_city_code
    //2   - no change
    //3   - failed
    //255 - status not ok
    public int LoadFromByte(byte[] buf, String strCity)
    {
        m_strCity = strCity;
        //0   status
        //1   ms
        //2   time
        //3   [ linknum | link... ]
        
        int pos = 0;    
        
        if (stringSize(buf, pos) < 0)
        {
            return 3;
        }
        // stringSize has already checked this string, so its length prefix and bytes both lie
        // inside buf.
        String strstatus = ByteHelper.byteArray2String(buf, pos);
        // pos advances by the byte length prefix, whatever the decoded character count.
        pos += stringSize(buf, pos) + 4;
        
        if (stringSize(buf, pos) < 0)
        {
            return 3;
        }
        String strstatus_ms = ByteHelper.byteArray2String(buf, pos);
        pos += stringSize(buf, pos) + 4;
        
        Log.i("RTIC", "RTICCity.LoadFromByte city=" + strCity + "|status=" + strstatus + "|ms=" + strstatus_ms);
        
        // A status other than ok ends parsing: an "error_city_code" message gives 1 and any other
        // message gives 255. With an ok status, a "tmc_data no change" message gives 2 before any
        // date or link data is read.
        if(strstatus.compareToIgnoreCase("ok") != 0)
        {
            if(strstatus_ms.compareToIgnoreCase("error_city_code") == 0)
            {
                return 1;
            }
            return 255;
        }
        else if(strstatus_ms.compareToIgnoreCase("tmc_data no change") == 0)
        {
            return 2;
        }
        
        // An ok reply that ends right after the two status strings carries no data block.
        if (pos == buf.length)  //没有第四项
        {
            return 3;   
        }   
        
        if (stringSize(buf, pos) < 0)
        {
            return 3;
        }
        m_strDateTime = ByteHelper.byteArray2String(buf, pos);
        pos += stringSize(buf, pos) + 4;  
        
        //20150610170700
        if(m_strDateTime != null && m_strDateTime.length() > 8)
        {   
            // The first eight characters go to m_date and the rest to m_time; a non-numeric part
            // returns 3.
            try
            {
                m_time = Integer.parseInt(m_strDateTime.substring(8));
                m_date = Integer.parseInt(m_strDateTime.substring(0, 8));
            }
            catch (NumberFormatException e)
            {
                return 3;
            }
            
        }
        Log.i("RTIC", "date=" + m_date + "|Time=" + m_time);
        
        // Two-byte big-endian count of traffic records, each with its own ID list, speed and
        // state.
        if (!hasBytes(buf, pos, 2))
        {
            return 3;
        }
        short dataSize = ByteHelper.byteArray2Short(buf, pos);
        pos += 2;
                
        for(short cityIndex = 0;cityIndex < dataSize;cityIndex++)
        {
            if (!hasBytes(buf, pos, 2))
            {
                return 3;
            }
            short idSize = ByteHelper.byteArray2Short(buf, pos);
            pos += 2;
            
            // idSize is a short, so idSize * 4 cannot overflow an int; one check covers the whole
            // ID block, which the loop below then reads unchecked.
            if (idSize < 0 || !hasBytes(buf, pos, idSize * 4))
            {
                return 3;
            }
            int[] ids = new int[idSize];
            
            for(short idIndex = 0;idIndex < idSize;idIndex++)
            {
                int key = ByteHelper.byteArray2Int(buf, pos);
                
                // The ID is doubled and the low bit holds the direction, so key 5 becomes 10 and
                // key -5 becomes 11; after sorting, the two directions of one ID sit next to each
                // other.
                if(key < 0)
                {
                    ids[idIndex] = (Math.abs(key) << 1) + 1;    //san
                }
                else
                {
                    ids[idIndex] = (key << 1);  //ju
                }
                pos += 4;
            }   
            
            //sort ids
            Arrays.sort(ids);

            // Covers the fixed part that follows: speed (2), two state bytes (1 each), event (2)
            // and plus count (2).
            if (!hasBytes(buf, pos, 8))
            {
                return 3;
            }
            
            short speed = ByteHelper.byteArray2Short(buf, pos);
            pos += 2;
            
            byte cong_grade = ByteHelper.byteArray2Byte(buf, pos);
            pos += 1;
            
            byte cong_status = ByteHelper.byteArray2Byte(buf, pos);
            pos += 1;
            
            short event = ByteHelper.byteArray2Short(buf, pos);         
            pos += 2;
            // This jam state is shared by every link built from this record.
            byte jam = ConvertEventID(event);
            
            //plus<
            short plusSize = ByteHelper.byteArray2Short(buf, pos);
            pos += 2;
            
            // Each plus entry is 12 bytes: start and end meter (4 each), then speed and event (2
            // each).
            if (plusSize < 0 || !hasBytes(buf, pos, plusSize * 12))
            {
                return 3;
            }
            List<RTICPlus> lst_plus = new ArrayList<RTICPlus>(plusSize);
            
            for(short plusIndex = 0;plusIndex < plusSize;plusIndex++)
            {
                int ps_startMeter = ByteHelper.byteArray2Int(buf, pos);
                pos += 4;
                
                int ps_endMeter = ByteHelper.byteArray2Int(buf, pos);
                pos += 4;
                
                short ps_speed = ByteHelper.byteArray2Short(buf, pos);
                pos += 2;
                
                short ps_eventID = ByteHelper.byteArray2Short(buf, pos);
                pos += 2;
                
                RTICPlus plus = new RTICPlus(ps_startMeter, ps_endMeter, ps_speed, ConvertEventID(ps_eventID));
                lst_plus.add(plus);
            }   
            //plus>
          
            RTICLink lnk = null;
            // Merges the sorted IDs into runs: IDs 5, 6 and 7 in one direction become a single
            // link with m_lnkID 5 and m_diffID 2, while a gap or a change of direction starts a
            // new link. Every link from this record shares the same lst_plus list and the record's
            // speed, cut to one byte.
            for(short linkIndex = 0;linkIndex < idSize;linkIndex++)
            {
                int iID = (ids[linkIndex] >> 1);
                byte dir = (byte)(ids[linkIndex] & 0x1);
                if(lnk == null)
                {
                    lnk = new RTICLink(iID, (byte)0, dir, jam, (byte)speed);
                    lnk.m_lst_plus = lst_plus;
                    m_lst_link.add(lnk);
                }
                else
                {
                    if( (lnk.m_lnkID + lnk.m_diffID + 1 == iID) && 
                            lnk.m_dir == dir)
                    {
                        lnk.m_diffID++;
                    }
                    else
                    {
                        lnk = new RTICLink(iID, (byte)0, dir, jam, (byte)speed);
                        lnk.m_lst_plus = lst_plus;
                        m_lst_link.add(lnk);
                    }
                }                   
            }   
        }   
        
        // Runs are merged only within one record, so this sort orders the links from all records
        // by ID, then by direction.
        if(m_lst_link != null)
        {
            Collections.sort(m_lst_link, new Comparator<RTICLink>()
            {
                public int compare(RTICLink emp1, RTICLink emp2)
                {
                    return emp1.m_lnkID == emp2.m_lnkID? emp1.m_dir - emp2.m_dir
                            : emp1.m_lnkID - emp2.m_lnkID ;
                }
            });         
        }   
        
        return 0;
    }
    
    private static boolean hasBytes(byte[] buf, int pos, int count)
    {
        // Written as pos <= length - count rather than pos + count <= length, so a large count
        // cannot overflow the sum.
        return pos >= 0 && count >= 0 && pos <= buf.length - count;
    }
    
    /**
     * Returns the string's byte length, or -1 when the four-byte prefix is missing, is negative,
     * or is longer than the bytes left after it.
     */
    private static int stringSize(byte[] buf, int pos)
    {
        if (!hasBytes(buf, pos, 4))
        {
            return -1;
        }
        int iLen = ByteHelper.byteArray2Int(buf, pos);
        if (iLen < 0 || !hasBytes(buf, pos + 4, iLen))
        {
            return -1;
        }
        return iLen;
    }
    
    /**
     * Maps the character codes 'z', 's' and 'e' to jam, slow and fast; any other value becomes
     * unknown.
     */
    byte ConvertEventID(short id)
    {switch (id)
        {
           case 'z' : return RTICLink.LJS_JAM;
           case 's' : return RTICLink.LJS_SLOW;
           case 'e' : return RTICLink.LJS_FAST;
           default  : return RTICLink.LJS_UNKNOWN;
        }

    }
    
  
   
}
