package com.Obmerio.data;

public class CountryCodeLabel {
    /**
     * Trims both inputs, pads the dialing code with spaces up to 16 minus adjustments, then
     * appends the country. For example, "+964" gets 12 spaces and "+1" 16. A null input throws.
     */
    public static String pad (String code,String country)
    {
        int labelWidth =16;
        String label =code.trim();
        String name =country.trim();
        int used;
        int brackets = 0;
        used = label.length();
        for (int i=0;i<label.length();i++)
        {
            char ch = label.charAt(i);
            if (ch == '(' || ch == ')')
            {
                // Each bracket shortens the padding by one.
                used++;
                brackets++;
            }
        }
        if (brackets>0 && label.length()>7)
        {
            used = used+2;
        }
        else if ( (brackets>0 && label.length()==7) || label.length()==3)
        {
            used = used-1;
        }
        else if (label.length()==2)
        {
            used = used-2;
        }
        for (int i= 0; i<labelWidth-used;i++)
        {
            label += " ";
        }
        return label + name;
    }
}
