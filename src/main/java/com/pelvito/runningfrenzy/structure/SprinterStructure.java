/*
 * Builds the sprinter's stick-figure skeleton: thirteen joint vertices linked by twelve
 * fixed-length sections, with the starting pose taken from the sprinter muscle state. The neck and
 * pelvis are placed first along a vertical torso. Every other joint is then placed by walking
 * outward from its parent joint: a muscle angle is added to the parent segment's direction, and
 * the section length is stepped off with VectorUtils. Each vertex records the sections that meet
 * at it, and the finished vertices and sections end up in the inherited runnerVertices and
 * runnerSections arrays.
 */
package com.pelvito.runningfrenzy.structure;

import com.pelvito.runningfrenzy.GameplayActivity;
import com.pelvito.runningfrenzy.utils.VectorUtils;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SprinterStructure extends RunnerStructure {
	public SprinterStructure(VertexBufferObjectManager vbom) {
		super(vbom);
	}

	/**
	 * Placement order matters here because each joint reads its parent's already computed x, y and
	 * direction angle, so every block must stay after the block that places its parent.
	 */
	@Override
	public void initializeAll(VertexBufferObjectManager vbom) {
		// The muscle state must exist before any joint is placed, since the limb angles below are
		// read from it.
		musclesState = new RunnerMusclesState(GameplayActivity.CHARACTER_SPRINTER);
		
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
		
		// Each section joins vertex1 to vertex2 at a fixed length; left and right limbs share
		// lengths, so the two sides differ only by their muscle angles.
		torso.vertex1 = neck;
		torso.vertex2 = pelvis;
		torso.length = 240.0f;

		thighLeft.vertex1 = pelvis;
		thighLeft.vertex2 = kneeLeft;
		thighLeft.length = 224.0f;

		thighRight.vertex1 = pelvis;
		thighRight.vertex2 = kneeRight;
		thighRight.length = 224.0f;
		
		calfLeft.vertex1 = kneeLeft;
		calfLeft.vertex2 = heelLeft;
		calfLeft.length = 242.0f;
		
		calfRight.vertex1 = kneeRight;
		calfRight.vertex2 = heelRight;
		calfRight.length = 242.0f;
		
		upperArmLeft.vertex1 = neck;
		upperArmLeft.vertex2 = elbowLeft;
		upperArmLeft.length = 157.0f;
		
		upperArmRight.vertex1 = neck;
		upperArmRight.vertex2 = elbowRight;
		upperArmRight.length = 157.0f;
		
		foreArmLeft.vertex1 = elbowLeft;
		foreArmLeft.vertex2 = fistLeft;
		foreArmLeft.length = 175.0f;
		
		foreArmRight.vertex1 = elbowRight;
		foreArmRight.vertex2 = fistRight;
		foreArmRight.length = 175.0f;
		
		neckHead.vertex1 = neck;
		neckHead.vertex2 = head;
		neckHead.length = 90.0f;
		
		footLeft.vertex1 = heelLeft;
		footLeft.vertex2 = footFingersLeft;
		footLeft.length = 80.0f;
		
		footRight.vertex1 = heelRight;
		footRight.vertex2 = footFingersRight;
		footRight.length = 80.0f;
				
		// Every vertex gets mass 1 and the list of sections attached to it; the neck carries the
		// torso, the head section and both upper arms.
		neck.x = 550.0f;
		neck.y = 80.0f;
		neck.mass = 1;
		neck.runnerSections = new RunnerSection[] {torso, neckHead, upperArmLeft, upperArmRight};
		
		// The pelvis hangs straight below the neck by the torso length, so with the neck at (550,
		// 80) it lands at (550, 320).
		pelvis.x = neck.x;
		pelvis.y = neck.y + torso.length;
		pelvis.mass = 1;
		pelvis.runnerSections = new RunnerSection[] {torso, thighLeft, thighRight};
		
		// Angles are clockwise radians from straight up on a y-down screen: the neck-to-pelvis
		// vector (0, 240) gives atan2 = π/2, plus π/2, which is π, pointing down.
		float neckPelvisAngle = VectorUtils.getClockwiseVectorAngle(pelvis.x - neck.x, pelvis.y - neck.y);
		// A thigh turns away from the torso direction by π minus the knee angle, the left one
		// clockwise and the right one counter-clockwise; with a knee angle of π the offset is
		// zero, so the knee sits straight below the pelvis at (550, 544).
		float pelvisLeftKneeAngle = neckPelvisAngle + (float)(Math.toRadians(180) - musclesState.kneeNeckAngleLeftCurrent);
		float pelvisRightKneeAngle = neckPelvisAngle - (float)(Math.toRadians(180) - musclesState.kneeNeckAngleRightCurrent);
		
		kneeLeft.x = pelvis.x + VectorUtils.getAngleVectorX(pelvisLeftKneeAngle, thighLeft.length);
		kneeLeft.y = pelvis.y + VectorUtils.getAngleVectorY(pelvisLeftKneeAngle, thighLeft.length);
		kneeLeft.runnerSections = new RunnerSection[] {thighLeft, calfLeft};
		kneeLeft.mass = 1;
		
		kneeRight.x = pelvis.x + VectorUtils.getAngleVectorX(pelvisRightKneeAngle, thighRight.length);
		kneeRight.y = pelvis.y + VectorUtils.getAngleVectorY(pelvisRightKneeAngle, thighRight.length);
		kneeRight.runnerSections = new RunnerSection[] {thighRight, calfRight};
		kneeRight.mass = 1;
		
		// The calf direction adds π minus the heel angle to its thigh direction, with the same
		// sign on both sides; a heel angle of π keeps the calf in line with the thigh, so the heel
		// lands 242 below the knee.
		float kneeLeftHeelAngle = pelvisLeftKneeAngle + (float)(Math.toRadians(180) - musclesState.heelPelvisAngleLeftCurrent);
		float kneeRightHeelAngle = pelvisRightKneeAngle + (float)(Math.toRadians(180) - musclesState.heelPelvisAngleRightCurrent);
		
		heelLeft.x = kneeLeft.x + VectorUtils.getAngleVectorX(kneeLeftHeelAngle, calfLeft.length);
		heelLeft.y = kneeLeft.y + VectorUtils.getAngleVectorY(kneeLeftHeelAngle, calfLeft.length);
		heelLeft.runnerSections = new RunnerSection[] {calfLeft, footLeft};
		heelLeft.mass = 1;
		
		heelRight.x = kneeRight.x + VectorUtils.getAngleVectorX(kneeRightHeelAngle, calfRight.length);
		heelRight.y = kneeRight.y + VectorUtils.getAngleVectorY(kneeRightHeelAngle, calfRight.length);
		heelRight.runnerSections = new RunnerSection[] {calfRight, footRight};
		heelRight.mass = 1;
		
		// The upper arms start from the torso direction and turn by the elbow angles directly, the
		// left one clockwise and the right one counter-clockwise.
		float neckLeftElbowAngle =  neckPelvisAngle + musclesState.elbowPelvisAngleLeftCurrent;
		float neckRightElbowAngle =  neckPelvisAngle - musclesState.elbowPelvisAngleRightCurrent;
		
		elbowLeft.x = neck.x + VectorUtils.getAngleVectorX(neckLeftElbowAngle, upperArmLeft.length);
		elbowLeft.y = neck.y + VectorUtils.getAngleVectorY(neckLeftElbowAngle, upperArmLeft.length);
		elbowLeft.runnerSections = new RunnerSection[] {upperArmLeft, foreArmLeft};
		elbowLeft.mass = 1;
		
		elbowRight.x = neck.x + VectorUtils.getAngleVectorX(neckRightElbowAngle, upperArmRight.length);
		elbowRight.y = neck.y + VectorUtils.getAngleVectorY(neckRightElbowAngle, upperArmRight.length);
		elbowRight.runnerSections = new RunnerSection[] {upperArmRight, foreArmRight};
		elbowRight.mass = 1;
		
		// Each forearm turns back from its upper arm by π minus the fist angle, so a fist angle of
		// π keeps the arm straight.
		float elbowLeftFistAngle = neckLeftElbowAngle - (float)(Math.toRadians(180) - musclesState.fistNeckAngleLeftCurrent);
		float elbowRightFistAngle = neckRightElbowAngle - (float)(Math.toRadians(180) - musclesState.fistNeckAngleRightCurrent);
		
		fistLeft.x = elbowLeft.x + VectorUtils.getAngleVectorX(elbowLeftFistAngle, foreArmLeft.length);
		fistLeft.y = elbowLeft.y + VectorUtils.getAngleVectorY(elbowLeftFistAngle, foreArmLeft.length);
		fistLeft.runnerSections = new RunnerSection[] {foreArmLeft};
		fistLeft.mass = 1;
		
		fistRight.x = elbowRight.x + VectorUtils.getAngleVectorX(elbowRightFistAngle, foreArmRight.length);
		fistRight.y = elbowRight.y + VectorUtils.getAngleVectorY(elbowRightFistAngle, foreArmRight.length);
		fistRight.runnerSections = new RunnerSection[] {foreArmRight};
		fistRight.mass = 1;
		
		// The head is not angle-driven: it sits straight above the neck by the neck-head length,
		// at (550, -10) for a neck at (550, 80).
		head.x = neck.x;
		head.y = neck.y - neckHead.length;
		head.mass = 1;
		head.runnerSections = new RunnerSection[] {neckHead};
		
		// The toe direction turns back from the calf by π minus the foot angle; for a calf
		// pointing down (π) and a foot angle of π/2, the foot points toward +x and the toes land
		// 80 units right of the heel.
		float footAngleLeft = kneeLeftHeelAngle - (float)(Math.toRadians(180) - musclesState.kneeFootFingersAngleLeft);
		float footAngleRight = kneeRightHeelAngle - (float)(Math.toRadians(180) - musclesState.kneeFootFingersAngleRight);
		
		footFingersLeft.x = heelLeft.x + VectorUtils.getAngleVectorX(footAngleLeft, footLeft.length);
		footFingersLeft.y = heelLeft.y + VectorUtils.getAngleVectorY(footAngleLeft, footLeft.length);
		footFingersLeft.mass = 1;
		footFingersLeft.runnerSections = new RunnerSection[] {footLeft};
		
		footFingersRight.x = heelRight.x + VectorUtils.getAngleVectorX(footAngleRight, footRight.length);
		footFingersRight.y = heelRight.y + VectorUtils.getAngleVectorY(footAngleRight, footRight.length);
		footFingersRight.mass = 1;
		footFingersRight.runnerSections = new RunnerSection[] {footRight};
		
		
		// The vertex and section arrays are filled only after every position and link above has
		// been set.
		runnerVertices = new RunnerVertex[] {
			neck, pelvis, kneeLeft, kneeRight,
			heelLeft, heelRight, elbowLeft, elbowRight,
			fistLeft, fistRight, head, footFingersLeft, footFingersRight
		};
		
		runnerSections = new RunnerSection[] {
			torso, thighLeft, thighRight, calfLeft,
			calfRight, upperArmLeft, upperArmRight,
			foreArmLeft, foreArmRight, neckHead,
			footLeft, footRight
		};
	}
}
