/*
 * Joint of the runner skeleton, holding its absolute position, its mass and the sections meeting
 * there.
 */
package com.pelvito.runningfrenzy.structure;

public class RunnerVertex {

    // Coordinates absolutes
    public float x;
    public float y;

    public float mass;

    public RunnerSection[] runnerSections;

    public float tmpSpeedX;
    public float tmpSpeedY;

    public float tmpOffsetX;
    public float tmpOffsetY;

}
