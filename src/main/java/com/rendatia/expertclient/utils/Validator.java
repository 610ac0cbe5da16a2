/*
 * String checks for blank input and for unsigned decimal numbers.
 */
package com.rendatia.expertclient.utils;

public class Validator {
	public static boolean isEmpty(String e) {
		// Whitespace-only strings count as empty because of the trim.
		return e == null || "".equals(e.trim());
	}
	
    public static boolean isNumber(String input)   
    {  
        String ch = "0123456789.";  
        int dotCount = 0;  
        for (int i = 0; i < input.length(); i++)  
        {  
        	//如果输入的是其他字符，则在ch里找不到  
            if (ch.indexOf(input.charAt(i)) == -1)  
            {  
                return false;  
            }  
            //不能输入两个小数点  
            if (input.charAt(i) == '.')  
            {  
                dotCount++;  
            }  
        }  
        // Needs at most one dot and at least one digit: "." and "" fail, "1." and ".5" pass, and
        // "-1" fails.
        return dotCount <= 1 && input.length() > dotCount;  
    }  


	public static boolean isEmpty(String... e) {
		for (int i = 0; i < e.length; i++) {
			// True when any argument is null or blank; calling with no arguments gives false.
			if (isEmpty(e[i])) {
				return true;
			}
		}
		return false;
	}
}
