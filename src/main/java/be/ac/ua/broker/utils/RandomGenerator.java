/*
 * Supplies random integers, booleans and colors from one shared Random.
 */
package be.ac.ua.broker.utils;

import java.awt.Color;
import java.util.Random;

public class RandomGenerator {

	private static Random randomGenerator = new Random();
	
	public static int generateRandomInt(int rangeBegin,int rangeEnd){
		// For 3..5 the range is 3, nextInt yields 0 to 2, and the result is 3 to 5; reversed
		// bounds skip this and return 0.
		if(rangeEnd >= rangeBegin){
			int range = rangeEnd - rangeBegin + 1;  // bounds included
			int randomInt = randomGenerator.nextInt(range);
			return rangeBegin + randomInt;
		}else{
			return 0;
		}
	}
	
	public static boolean generateRandomBoolean(){
		return randomGenerator.nextBoolean();
	}
	
	public static Color generateRandomColor(){
		return new Color(randomGenerator.nextInt(256), randomGenerator.nextInt(256), randomGenerator.nextInt(256));
	}
}
