/*
 * Holds the runner's joint angles in radians, each as a current value paired with a destination
 * value, plus a head angle and two foot angles that have no destination. The constructor picks
 * starting angles by character, then sets every destination equal to its current angle, so a new
 * state starts with no pending change.
 */
package com.pelvito.runningfrenzy.structure;

import com.pelvito.runningfrenzy.GameplayActivity;

public class RunnerMusclesState {

    //All of these are ANGLES (in radians)
    public float kneeNeckAngleLeftCurrent = (float) Math.toRadians(120.0f);
    public float kneeNeckAngleRightCurrent = (float) Math.toRadians(135.0f);
    public float heelPelvisAngleLeftCurrent = (float) Math.toRadians(150.0f);
    public float heelPelvisAngleRightCurrent = (float) Math.toRadians(90.0f);
    public float elbowPelvisAngleLeftCurrent = (float) Math.toRadians(80.0f);
    public float elbowPelvisAngleRightCurrent = (float) Math.toRadians(70.0f);
    public float fistNeckAngleLeftCurrent = (float) Math.toRadians(100.0f);
    public float fistNeckAngleRightCurrent = (float) Math.toRadians(100.0f);

    /**
     * Field initializers run in textual order, so these copy the default current angles. The
     * constructor copies them again after any per-character change.
     */
    public float kneeNeckAngleLeftDestination = kneeNeckAngleLeftCurrent;
    public float kneeNeckAngleRightDestination = kneeNeckAngleRightCurrent;
    public float heelPelvisAngleLeftDestination = heelPelvisAngleLeftCurrent;
    public float heelPelvisAngleRightDestination = heelPelvisAngleRightCurrent;
    public float elbowPelvisAngleLeftDestination = elbowPelvisAngleLeftCurrent;
    public float elbowPelvisAngleRightDestination = elbowPelvisAngleRightCurrent;
    public float fistNeckAngleLeftDestination = fistNeckAngleLeftCurrent;
    public float fistNeckAngleRightDestination = fistNeckAngleRightCurrent;

    /**
     * Neither headAngle nor the two foot angles below is changed by the constructor.
     */
    public float headAngle = (float) Math.toRadians(150.0f);

    public float kneeFootFingersAngleLeft = (float) Math.toRadians(90.0f);
    public float kneeFootFingersAngleRight = (float) Math.toRadians(90.0f);

    /**
     * Only the fat guy changes anything. Any other value keeps the default angles.
     */
    public RunnerMusclesState(int character)
    {
    	// Only CHARACTER_FAT_GUY changes anything: it makes both elbow angles negative, −70° left
    	// and −80° right instead of 80° and 70°.
    	switch(character)
    	{
            case GameplayActivity.CHARACTER_FAT_GUY:
                elbowPelvisAngleLeftCurrent = (float) Math.toRadians(-70.0f);
                elbowPelvisAngleRightCurrent = (float) Math.toRadians(-80.0f);    			
    			break;
            default:
                break;
    	}
    	
        // The destinations were set before the switch, so this resync is needed. Without it a fat
        // guy would start with elbow destinations of 80° and 70° while the current angles are −70°
        // and −80°.
        kneeNeckAngleLeftDestination = kneeNeckAngleLeftCurrent;
        kneeNeckAngleRightDestination = kneeNeckAngleRightCurrent;
        heelPelvisAngleLeftDestination = heelPelvisAngleLeftCurrent;
        heelPelvisAngleRightDestination = heelPelvisAngleRightCurrent;
        elbowPelvisAngleLeftDestination = elbowPelvisAngleLeftCurrent;
        elbowPelvisAngleRightDestination = elbowPelvisAngleRightCurrent;
        fistNeckAngleLeftDestination = fistNeckAngleLeftCurrent;
        fistNeckAngleRightDestination = fistNeckAngleRightCurrent;
    }
}
