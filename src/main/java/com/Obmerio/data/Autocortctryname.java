package com.Obmerio.data;

public class Autocortctryname {
    /**
     * Trims both inputs, pads the name with spaces up to 16 minus adjustments, then appends the
     * date. For example, "India" gets 11 spaces, "USA" 14 and "UK" 16. A null input throws.
     */
    public static String Autocortct (String Cnty_name,String datecount)
    {
        String cntry_fnl = "";
        int cnty_size =16;
        String cnty_nme =Cnty_name.trim();
        String date =datecount.trim();
        int c;
        int strt_bt = 0;
        c = cnty_nme.length();
        for (int i=0;i<cnty_nme.length();i++)
        {
            char ch = cnty_nme.charAt(i);
            if (ch == '(' || ch == ')')
            {
                // Each bracket shortens the padding by one.
                c++;
                strt_bt++;
            }
        }
        if (strt_bt>0 && cnty_nme.length()>7)
        {
            c = c+2;
        }
        else if ( (strt_bt>0 && cnty_nme.length()==7) || cnty_nme.length()==3)
        {
            c = c-1;
        }
        else if (cnty_nme.length()==2)
        {
            c = c-2;
        }
        for (int i= 0; i<cnty_size-c;i++)
        {
            String cnt = cnty_nme +" ";
            cnty_nme=cnt;
        }
        cntry_fnl = cnty_nme+""+date;
        return cntry_fnl;
    }
}
