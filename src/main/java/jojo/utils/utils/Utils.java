/*
 * Formats times, ints and floats as text, copies strings into char arrays, and picks random
 * numbers. The char-array formatters write into a caller-supplied buffer and return how many chars
 * they wrote. They do no bounds checks, so the buffer must be large enough.
 */
package jojo.utils.utils;

public class Utils
{
	/**
	 * Writes exactly five chars as "MM:SS", or "--:--" when the time is negative, and caps the
	 * result at 99:59. Example: 125000 ms gives 125 s, 2 min and 5 s, so "02:05".
	 */
	public static int FormatTimeToString_MinSec(int timeInMillisecond, char[] tab)
	{
		int n = 5;
		if(timeInMillisecond < 0)
		{
			tab[0] = tab[1] = '-';
			tab[2] = ':';
			tab[3] = tab[4] = '-';
		}
		else
		{
			int totalSec = timeInMillisecond/1000;
			int totalMin = totalSec/60;
			int nbSec = totalSec%60;
			if(totalMin > 99)
			{
				totalMin = 99;
				nbSec = 59;
			}

			if(totalMin < 10) {
				tab[0] = '0';
				tab[1] = (char) (totalMin + '0');
			}
			else
			{
				tab[0] = (char) (totalMin/10 + '0');
				tab[1] = (char) (totalMin%10 + '0');
			}

			tab[2] = ':';

			if(nbSec < 10)
			{
				tab[3] = '0';
				tab[4] = (char) (nbSec + '0');
			}
			else
			{
				tab[3] = (char) (nbSec/10 + '0');
				tab[4] = (char) (nbSec%10 + '0');
			}
		}

		return n;
	}

	public static String FormatFloatToString(float f, int maxNumberOfDecimal)
	{
		String res = ""+f;
		int ind = res.indexOf('.');
		// The cut keeps the dot plus maxNumberOfDecimal-1 digits: for 3.14159 with 3, ind=1 and
		// substring(0,4) gives "3.14".
		if(ind>=0 && res.length() > ind+maxNumberOfDecimal)
		{
			res = res.substring(0, ind+maxNumberOfDecimal);
		}
		return res;		
	}
	/**
	 * Copies at most tab.length chars and returns the count, or 0 if either argument is null.
	 */
	public static int CopyStringToCharArray(String str, char[] tab)
	{
		int n = 0;
		if(str!=null && tab!=null)
		{
			n = str.length();
			if(n>tab.length)
				n = tab.length;
			for(int i=0; i<n; i++)
			{
				tab[i] = str.charAt(i);
			}
		}
		return n;
	}

	public static int FormatIntToString(int value, char[] tab)
	{
		return FormatIntToString (value, tab, 0);
	}
	/**
	 * The first digit is written unconditionally, so 0 yields "0". Example: -120 writes
	 * '-','0','2','1' (txtLen 4, indStart 1). Then one swap of positions 1 and 3 gives "-120".
	 */
	public static int FormatIntToString(int value, char[] tab, int startIndex)
	{
		int indStart = 0;
		int txtLen = 0;
		int valueLeft = value;
		if(value < 0)
		{
			valueLeft = -value;
			tab[startIndex+txtLen] = '-';
			indStart = 1;
			txtLen++;
		}

		tab[startIndex+txtLen] = (char) ('0'+valueLeft%10);
		valueLeft /= 10;
		txtLen++;

		while(valueLeft > 0)
		{
			tab[startIndex+txtLen] = (char) ('0'+valueLeft%10);
			valueLeft /= 10;
			txtLen++;
		}

		// digits were written least significant first: reverse them
		final int n = (txtLen-indStart)/2;
		for(int i=0; i<n; i++)
		{
			char c = tab[startIndex+indStart+i];
			tab[startIndex+indStart+i] = tab[startIndex+txtLen-i-1];
			tab[startIndex+txtLen-i-1] = c;
		}
		return txtLen;
	}
	/**
	 * Minutes are not capped here. Example: 65432 ms gives 65 s and 432 ms, so "01:05:432".
	 */
	public static String FormatTimeToString_MinSecMilli(int timeInMillisecond)
	{
		String res = "--:--:--";

		if(timeInMillisecond >= 0)
		{
			int totalSec = timeInMillisecond/1000;
			int nbMilli = timeInMillisecond%1000;

			int totalMin = totalSec/60;
			int nbSec = totalSec%60;
			res = (totalMin<10?"0":"")+totalMin+(nbSec<10?":0":":")+nbSec+(nbMilli<100?(nbMilli<10?":00":":0"):":")+nbMilli;
		}

		return res;
	}
	/**
	 * Example: 3723004 ms gives 3723 s and 4 ms, which is 62 min, so 1 h and 2 min, giving
	 * "1:02:03 004".
	 */
	public static String FormatTimeToString_HourMinSecMilli(int timeInMillisecond)
	{
		String res = "--:--:-- ----";

		if(timeInMillisecond >= 0)
		{
			int totalSec = timeInMillisecond/1000;
			int nbMilli = timeInMillisecond%1000;

			int totalMin = totalSec/60;
			int nbSec = totalSec%60;

			int totalHour = totalMin/60;
			int nbMin = totalMin%60;

			res = ""+totalHour+(nbMin<10?":0":":")+nbMin+(nbSec<10?":0":":")+nbSec+(nbMilli<100?(nbMilli<10?" 00":" 0"):" ")+nbMilli;
		}

		return res;
	}

	public static float GetRandomValue(float a, float b)
	{
		// The cast applies to Math.random() alone, giving a value in [a,b) when a<b.
		return (float) Math.random()*(b-a) + a;
	}
	public static int GetRandomValue(int a, int b)
	{
		float res = GetRandomValue((float)a, (float)b);
		// Rounding gives the end values half-width intervals: for 1..3, 1 comes from [1,1.5), 2
		// from [1.5,2.5) and 3 from [2.5,3).
		return Math.round(res);
	}
}
