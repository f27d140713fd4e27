package com.pelvito.runningfrenzy.structure;

/**
 * A rigid link between two vertices, with length as its rest distance.
 */
public class RunnerSection {

    // Are the 2 end points
    public RunnerVertex vertex1;
    public RunnerVertex vertex2;

    // Distance between the 2 points
    public float length;

    // Components of relative speed of the 2 points
    public float speedX;
    public float speedY;

    // Speed of angular rotation
    public float speedAngular;
    public float tmpSpeedAngular;
}
