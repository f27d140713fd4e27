/*
 * Abstract base for a runner skeleton. It holds the joint and section arrays and the muscle state,
 * and fixed index constants name each slot in those arrays. Its constructor calls initializeAll,
 * which a subclass implements to fill all three fields.
 */
package com.pelvito.runningfrenzy.structure;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RunnerStructure {

	public static final int	SECTION_TORSO_INDEX				= 0;
	public static final int	SECTION_THIGH_LEFT_INDEX		= 1;
	public static final int	SECTION_THIGH_RIGHT_INDEX		= 2;
	public static final int	SECTION_CALF_LEFT_INDEX			= 3;
	public static final int	SECTION_CALF_RIGHT_INDEX		= 4;
	public static final int	SECTION_UPPER_ARM_LEFT_INDEX	= 5;
	public static final int	SECTION_UPPER_ARM_RIGHT_INDEX	= 6;
	public static final int	SECTION_FORE_ARM_LEFT_INDEX		= 7;
	public static final int	SECTION_FORE_ARM_RIGHT_INDEX	= 8;
	public static final int	SECTION_NECK_HEAD_INDEX			= 9;
	public static final int	SECTION_FOOT_LEFT_INDEX			= 10;
	public static final int	SECTION_FOOT_RIGHT_INDEX		= 11;

	public static final int	VERTEX_NECK_INDEX	= 0;
	public static final int	VERTEX_PELVIS_INDEX	= 1;
	public static final int	VERTEX_KNEELEFT_INDEX	= 2;
	public static final int	VERTEX_KNEERIGHT_INDEX	= 3;
	public static final int	VERTEX_HEELLEFT_INDEX	= 4;
	public static final int	VERTEX_HEELRIGHT_INDEX	= 5;
	public static final int	VERTEX_ELBOWLEFT_INDEX	= 6;
	public static final int	VERTEX_ELBOWRIGHT_INDEX	= 7;
	public static final int	VERTEX_FISTLEFT_INDEX	= 8;
	public static final int	VERTEX_FISTRIGHT_INDEX	= 9;
	public static final int	VERTEX_HEAD_INDEX = 10;
	public static final int	VERTEX_FOOT_FINGERS_LEFT_INDEX = 11;
	public static final int	VERTEX_FOOT_FINGERS_RIGHT_INDEX = 12;

	/**
	 * Joint indices run 0 to 12, and section indices run 0 to 11 for twelve sections.
	 */
	public static final int VERTICES_COUNT	= 13;
	public RunnerVertex[]	runnerVertices;
	public RunnerSection[]	runnerSections;
	public RunnerMusclesState musclesState;
	
	RunnerVertex elbowLeft = new RunnerVertex();
	RunnerVertex elbowRight = new RunnerVertex();
	RunnerVertex fistLeft = new RunnerVertex();
	RunnerVertex fistRight = new RunnerVertex();
	RunnerVertex head = new RunnerVertex();
	
	/**
	 * initializeAll runs inside this constructor, after this class's field initializers but before
	 * any subclass's field initializers. A subclass's own non-constant fields therefore still hold
	 * defaults while it runs.
	 */
	public RunnerStructure(VertexBufferObjectManager pVertexBufferObjectManager)
	{	    
	    initializeAll(pVertexBufferObjectManager);
	}

	public abstract void initializeAll(VertexBufferObjectManager pVertexBufferObjectManager);
	
	public void updateLinesPositions()
	{
		
	}
}
