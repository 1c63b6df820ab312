/*
 * Collects parsed cities and serializes them into one buffer: a 12-byte header of function ID,
 * ByteHelper.C_VERSION and city count, followed by each city's own block. Size adds the header to
 * each city's Size, so toByteArray allocates exactly the space that the cities' WriteToBuf calls
 * fill.
 */
package com.telnolix.internal.services.rtic;

import java.util.ArrayList;
import java.util.List;

// 维护city list
// toByteArray
public class RTICCountry
{
    List<RTICCity> m_lst_city = new ArrayList<RTICCity>();
    
    RTICCountry() 
    {
    }
    
    
    void AddCity(RTICCity city)
    {   
        m_lst_city.add(city);
    }
    
    public int Size()
    {
        //4 function ID
        //4 version
        //4 city size
        int iLength = 12; 
        for (int i = 0; i < m_lst_city.size(); i++)
        {
            iLength += m_lst_city.get(i).Size();
        }
        return iLength; 
    }
    
    public byte[] toByteArray(int iFunctionID)
    {
        byte[] buf = null;
        if (m_lst_city == null)
        {
            return null;
        }
        int iLength = Size();
        buf = new byte[iLength];
        
        //0 Fuction ID
        //1 Ver
        //2   citys size
        //3   city
        int pos = 0;
        
        ByteHelper.intToByteArray(iFunctionID, buf, pos);
        pos += 4;
        
        ByteHelper.intToByteArray(ByteHelper.C_VERSION, buf, pos);
        pos += 4;

        int iSize = m_lst_city.size();
        
        ByteHelper.intToByteArray(iSize, buf, pos);
        pos += 4;
        for (int i = 0; i < iSize; i++)
        {
            RTICCity city = m_lst_city.get(i);
            // WriteToBuf returns the number of bytes it wrote, which moves pos to where the next
            // city starts.
            pos += city.WriteToBuf(buf, pos);
        }
        return buf;
    }
}
