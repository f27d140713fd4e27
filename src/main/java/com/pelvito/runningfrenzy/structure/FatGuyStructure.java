/*
 * Builds the fat guy's starting pose. It creates 13 joints and 12 fixed-length sections, links
 * each section to its two end joints and each joint back to the sections touching it, then places
 * the joints outward from the neck. Each position is its parent joint's position plus an offset
 * along an angle, made from the parent's angle and a muscle angle from RunnerMusclesState, so a
 * parent must be placed before its children. The results go into runnerVertices and runnerSections
 * in the order the RunnerStructure index constants expect.
 */
package com.pelvito.runningfrenzy.structure;

import com.pelvito.runningfrenzy.GameplayActivity;
import com.pelvito.runningfrenzy.utils.VectorUtils;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runner skeleton of 13 vertices joined by 12 fixed-length sections, posed once from the muscle
 * angles of the fat guy.
 */
public class FatGuyStructure extends RunnerStructure {

	final float lengthScaleFactor = 0.90f;

	public FatGuyStructure(VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pVertexBufferObjectManager);
	}

	/**
	 * Runs from the RunnerStructure constructor. musclesState is set first because every angle
	 * below reads it.
	 */
	@Override
	public void initializeAll(VertexBufferObjectManager pVertexBufferObjectManager) {

		// Starting muscles states
		musclesState = new RunnerMusclesState(GameplayActivity.CHARACTER_FAT_GUY);

		// Vertices
		RunnerVertex neck = new RunnerVertex();
		RunnerVertex pelvis = new RunnerVertex();
		RunnerVertex kneeLeft = new RunnerVertex();
		RunnerVertex kneeRight = new RunnerVertex();
		RunnerVertex heelLeft = new RunnerVertex();
		RunnerVertex heelRight = new RunnerVertex();
		RunnerVertex elbowLeft = new RunnerVertex();
		RunnerVertex elbowRight = new RunnerVertex();
		RunnerVertex fistLeft = new RunnerVertex();
		RunnerVertex fistRight = new RunnerVertex();
		RunnerVertex head = new RunnerVertex();
		RunnerVertex footFingersLeft = new RunnerVertex();
		RunnerVertex footFingersRight = new RunnerVertex();

		// Helping lines
		RunnerSection torso = new RunnerSection();
		RunnerSection thighLeft = new RunnerSection();
		RunnerSection thighRight = new RunnerSection();
		RunnerSection calfLeft = new RunnerSection();
		RunnerSection calfRight = new RunnerSection();
		RunnerSection upperArmLeft = new RunnerSection();
		RunnerSection upperArmRight = new RunnerSection();
		RunnerSection foreArmLeft = new RunnerSection();
		RunnerSection foreArmRight = new RunnerSection();
		RunnerSection neckHead = new RunnerSection();
		RunnerSection footLeft = new RunnerSection();
		RunnerSection footRight = new RunnerSection();

		// Lines length
		torso.vertex1 = neck;
		torso.vertex2 = pelvis;
		torso.length = 216.0f;

		thighLeft.vertex1 = pelvis;
		thighLeft.vertex2 = kneeLeft;
		thighLeft.length = 201.59999f;

		thighRight.vertex1 = pelvis;
		thighRight.vertex2 = kneeRight;
		thighRight.length = 201.59999f;

		calfLeft.vertex1 = kneeLeft;
		calfLeft.vertex2 = heelLeft;
		calfLeft.length = 217.79999f;

		calfRight.vertex1 = kneeRight;
		calfRight.vertex2 = heelRight;
		calfRight.length = 217.79999f;

		upperArmLeft.vertex1 = neck;
		upperArmLeft.vertex2 = elbowLeft;
		upperArmLeft.length = 141.3f;

		upperArmRight.vertex1 = neck;
		upperArmRight.vertex2 = elbowRight;
		upperArmRight.length = 141.3f;

		foreArmLeft.vertex1 = elbowLeft;
		foreArmLeft.vertex2 = fistLeft;
		foreArmLeft.length = 157.5f;

		foreArmRight.vertex1 = elbowRight;
		foreArmRight.vertex2 = fistRight;
		foreArmRight.length = 157.5f;

		neckHead.vertex1 = neck;
		neckHead.vertex2 = head;
		neckHead.length = 81.0f;

		footLeft.vertex1 = heelLeft;
		footLeft.vertex2 = footFingersLeft;
		footLeft.length = 72.0f;

		footRight.vertex1 = heelRight;
		footRight.vertex2 = footFingersRight;
		footRight.length = 72.0f;

		// Neck
		neck.x = 550f;
		neck.y = 80f;
		neck.mass = 1f;
		// Each joint lists every section that touches it, and each section sits in the lists of
		// both its end joints, so it can be reached from either end. Every joint gets mass 1.
		neck.runnerSections = new RunnerSection[] { torso, neckHead, upperArmLeft, upperArmRight };

		// Pelvis
		pelvis.x = neck.x;
		// The pelvis hangs straight along y from the neck by the torso length: neck (550, 80)
		// gives pelvis (550, 296).
		pelvis.y = neck.y + torso.length;
		pelvis.mass = 1f;
		pelvis.runnerSections = new RunnerSection[] { torso, thighLeft, thighRight };

		// Calculate angle between neck and pelvis points
		float neckPelvisAngle = VectorUtils.getClockwiseVectorAngle(pelvis.x - neck.x, pelvis.y - neck.y);
		// The left knee adds 180° minus its muscle angle, and the right subtracts it. With the
		// defaults, 120° gives +60° and 135° gives −45° from the torso direction.
		float pelvisLeftKneeAngle = neckPelvisAngle + (float) (Math.toRadians(180) - musclesState.kneeNeckAngleLeftCurrent);
		float pelvisRightKneeAngle = neckPelvisAngle - (float) (Math.toRadians(180) - musclesState.kneeNeckAngleRightCurrent);
		// Left knee
		kneeLeft.x = pelvis.x + (VectorUtils.getAngleVectorX(pelvisLeftKneeAngle, thighLeft.length));
		kneeLeft.y = pelvis.y + (VectorUtils.getAngleVectorY(pelvisLeftKneeAngle, thighLeft.length));
		kneeLeft.runnerSections = new RunnerSection[] { thighLeft, calfLeft };
		kneeLeft.mass = 1f;

		// Right knee
		kneeRight.x = pelvis.x + (VectorUtils.getAngleVectorX(pelvisRightKneeAngle, thighRight.length));
		kneeRight.y = pelvis.y + (VectorUtils.getAngleVectorY(pelvisRightKneeAngle, thighRight.length));
		kneeRight.runnerSections = new RunnerSection[] { thighRight, calfRight };
		kneeRight.mass = 1f;

		// Calculate heel angles
		float kneeLeftHeelAngle = pelvisLeftKneeAngle + (float) (Math.toRadians(180) - musclesState.heelPelvisAngleLeftCurrent);
		float kneeRightHeelAngle = pelvisRightKneeAngle + (float) (Math.toRadians(180) - musclesState.heelPelvisAngleRightCurrent);

		// Left heel
		heelLeft.x = kneeLeft.x + (VectorUtils.getAngleVectorX(kneeLeftHeelAngle, calfLeft.length));
		heelLeft.y = kneeLeft.y + (VectorUtils.getAngleVectorY(kneeLeftHeelAngle, calfLeft.length));
		heelLeft.runnerSections = new RunnerSection[] { calfLeft, footLeft };
		heelLeft.mass = 1f;

		// Right heel
		heelRight.x = kneeRight.x + (VectorUtils.getAngleVectorX(kneeRightHeelAngle, calfRight.length));
		heelRight.y = kneeRight.y + (VectorUtils.getAngleVectorY(kneeRightHeelAngle, calfRight.length));
		heelRight.runnerSections = new RunnerSection[] { calfRight, footRight };
		heelRight.mass = 1f;

		// Calculate elbows angles
		float neckLeftElbowAngle = neckPelvisAngle + musclesState.elbowPelvisAngleLeftCurrent;
		float neckRightElbowAngle = neckPelvisAngle - musclesState.elbowPelvisAngleRightCurrent;
		// Left elbow
		elbowLeft.x = neck.x + (VectorUtils.getAngleVectorX(neckLeftElbowAngle, upperArmLeft.length));
		elbowLeft.y = neck.y + (VectorUtils.getAngleVectorY(neckLeftElbowAngle, upperArmLeft.length));
		elbowLeft.runnerSections = new RunnerSection[] { upperArmLeft, foreArmLeft };
		elbowLeft.mass = 1f;
		// Right elbow
		elbowRight.x = neck.x + (VectorUtils.getAngleVectorX(neckRightElbowAngle, upperArmRight.length));
		elbowRight.y = neck.y + (VectorUtils.getAngleVectorY(neckRightElbowAngle, upperArmRight.length));
		elbowRight.runnerSections = new RunnerSection[] { upperArmRight, foreArmRight };
		elbowRight.mass = 1f;

		// Calculate fists angles
		float elbowLeftFistAngle = neckLeftElbowAngle - (float) (Math.toRadians(180) - musclesState.fistNeckAngleLeftCurrent);
		float elbowRightFistAngle = neckRightElbowAngle - (float) (Math.toRadians(180) - musclesState.fistNeckAngleRightCurrent);

		// Left fist
		fistLeft.x = elbowLeft.x + (VectorUtils.getAngleVectorX(elbowLeftFistAngle, foreArmLeft.length));
		fistLeft.y = elbowLeft.y + (VectorUtils.getAngleVectorY(elbowLeftFistAngle, foreArmLeft.length));
		fistLeft.runnerSections = new RunnerSection[] { foreArmLeft };
		fistLeft.mass = 1f;

		// Right fist
		fistRight.x = elbowRight.x + (VectorUtils.getAngleVectorX(elbowRightFistAngle, foreArmRight.length));
		fistRight.y = elbowRight.y + (VectorUtils.getAngleVectorY(elbowRightFistAngle, foreArmRight.length));
		fistRight.runnerSections = new RunnerSection[] { foreArmRight };
		fistRight.mass = 1f;

		// Head top
		head.x = neck.x;
		head.y = neck.y - neckHead.length;
		head.mass = 1f;
		head.runnerSections = new RunnerSection[] { neckHead };

		// Feet fingers
		float footAngleLeft = kneeLeftHeelAngle - (float) (Math.toRadians(180) - musclesState.kneeFootFingersAngleLeft);
		float footAngleRight = kneeRightHeelAngle - (float) (Math.toRadians(180) - musclesState.kneeFootFingersAngleRight);

		// Left foot
		footFingersLeft.x = heelLeft.x + (VectorUtils.getAngleVectorX(footAngleLeft, footLeft.length));
		footFingersLeft.y = heelLeft.y + (VectorUtils.getAngleVectorY(footAngleLeft, footLeft.length));
		footFingersLeft.mass = 1f;
		footFingersLeft.runnerSections = new RunnerSection[] { footLeft };

		// Right foot
		footFingersRight.x = heelRight.x + (VectorUtils.getAngleVectorX(footAngleRight, footRight.length));
		footFingersRight.y = heelRight.y + (VectorUtils.getAngleVectorY(footAngleRight, footRight.length));
		footFingersRight.mass = 1f;
		footFingersRight.runnerSections = new RunnerSection[] { footRight };

		// Arrays
		runnerVertices = new RunnerVertex[] { neck, pelvis, kneeLeft, kneeRight, heelLeft, heelRight, elbowLeft, elbowRight, fistLeft, fistRight,
				head, footFingersLeft, footFingersRight };
		runnerSections = new RunnerSection[] { torso, thighLeft, thighRight, calfLeft, calfRight, upperArmLeft, upperArmRight, foreArmLeft,
				foreArmRight, neckHead, footLeft, footRight };
	}
}
