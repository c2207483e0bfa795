package com.Obmerio.data;

public class CountryCodeLabel {
    /**
     * Trims both inputs, pads the dialing code with spaces up to 16 minus adjustments, then
     * appends the country. For example, "+964" gets 12 spaces and "+1" 16. A null input throws.
     */
    public static String pad (String code,String country)
    {
        int cnty_size =16;
        String cnty_nme =code.trim();
        String name =country.trim();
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
            cnty_nme += " ";
        }
        return cnty_nme + name;
    }
}
