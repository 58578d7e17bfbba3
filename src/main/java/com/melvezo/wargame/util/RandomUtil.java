/*
 * Static helpers for random integers, floats, doubles and digit-only codes, each call creating a
 * fresh Random.
 */
package com.melvezo.wargame.util;

import java.util.Random;

public class RandomUtil {
    private static Random randGen=null;
    private static char[] numbersAndLetters = null;
    /**
     * 随机取整数,min为0时范围为[0,max)
     */
    public static int getRandom(int min,int max) {
        Random r = new Random();
        // nextInt(max) is in [0, max) and is then taken mod (max - min + 1) and shifted by min.
        // getRandom(0,3) gives 0 to 2. max must be positive or nextInt throws.
        return Math.abs(r.nextInt(max) % (max - min + 1) ) + min;
    }
    
    public static float getRandom(float min,float max) {
        Random r = new Random();
        // Lies in [min, max) before the float cast, since nextDouble is in [0, 1).
        return (float) (min + (max - min) * r.nextDouble());
    }
    
    public static double getRandom(double min,double max) {
        Random r = new Random();
        return min + (max - min) * r.nextDouble();
    }
    public static String getVcode(int len) {
        Random randGen = new Random();
    	StringBuffer sb = new StringBuffer();
    	for(int j=0;j<len;j++) {
    		// Each digit is nextInt(9)+1, i.e. 1 to 9, so the code never contains 0. len 0 gives
    		// an empty string.
    		sb.append(randGen.nextInt(9)+1);
    	}
    	return sb.toString();
    }
    public static void main(String[] args) {
    	System.out.println("" + getRandom(0,2));
    	System.out.println("" + getRandom(0,2));
    	System.out.println("" + getRandom(0,2));
    	System.out.println("" + getRandom(0,2));
    	System.out.println("" + getRandom(0,2));
    	System.out.println("" + getRandom(0,2));
    	System.out.println("" + getRandom(0,2));
    }
}
