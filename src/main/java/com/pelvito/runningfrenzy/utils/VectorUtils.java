/*
 * Converts between screen vectors and angles measured clockwise from straight up, with y growing
 * downward: sin gives x, minus cos gives y, and normalizeAngle wraps angles into [0, 2π).
 */
package com.pelvito.runningfrenzy.utils;

public class VectorUtils {
	public static float getClockwiseVectorAngle(float x, float y) {
		return (float) (Math.toRadians(90) + (float) Math.atan2(y, x));
	}
	
	public static float getAngleVectorX(float angle, float length) {
		return (float)(Math.sin(angle) * length);
	}
	
	public static float getAngleVectorY(float angle, float length) {
		return (float)(-Math.cos(angle) * length);
	}
	
	public static float normalizeAngle(float angle) {
		if (angle < 0) {
			while(angle < 0) {
				angle += 2 * Math.PI;
			}
		} else {
			while(angle >= 2 * Math.PI) {
				angle -= 2 * Math.PI;
			}
		}
		
		return angle;
	}
}
