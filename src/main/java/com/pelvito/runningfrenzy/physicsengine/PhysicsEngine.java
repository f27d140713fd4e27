/*
 * Advances a 2D runner figure by one step per processPhysics call: point masses (vertices) joined
 * by fixed-length sections fall under gravity, collide with a floor at y = 700 and are bent by
 * joint muscles. Speeds live on the sections as linear plus angular speed and are turned into
 * per-vertex velocities, used to move the vertices, then rebuilt into section speeds. The working
 * values pass between steps through fields of the shared RunnerStructure objects (tmpSpeed,
 * tmpOffset, speedAngular), so the steps must run in the order processPhysics uses. Floor contacts
 * go to an optional listener, and a fall is recorded in the dead-point fields.
 */
package com.pelvito.runningfrenzy.physicsengine;

import com.pelvito.runningfrenzy.structure.RunnerSection;
import com.pelvito.runningfrenzy.structure.RunnerStructure;
import com.pelvito.runningfrenzy.structure.RunnerVertex;
import com.pelvito.runningfrenzy.utils.VectorUtils;

public class PhysicsEngine {

	/**
	 * Added to each section's speedY once per step; y grows downward, since the floor is crossed
	 * when y exceeds 700.
	 */
	private static final float GRAVITY_CONSTANT = 0.017f;
	/**
	 * Public limit on the target relative angular speed of two sections in handleMuscleTension, in
	 * radians per step.
	 */
	public static final float maxAngularSpeed = 0.15f; // radians
	/**
	 * Largest change per step of a muscle's current angle toward its destination, e.g. current 1.0
	 * and destination 0.9 give 0.986.
	 */
	private static final float maxMuscleSpeed = 0.014f;
	/**
	 * When false, a fall still records the dead point but mIsPlayerDead is never set.
	 */
	private boolean mDyingEnabled;
	/**
	 * May be null; updatePositions checks it before each call.
	 */
	private OnTouchedFloorListener mOnTouchedFloorListener;

	/**
	 * Called from updatePositions for a vertex below the floor whose smoothed downward speed
	 * exceeds 0.5; heel and knee are both false for vertices other than the two heels and two
	 * knees, and isLeft is then false too.
	 */
	public interface OnTouchedFloorListener {
		public void onTouchedFloor(boolean heel, boolean knee, boolean isLeft,
				float speedDown);
	};

	/**
	 * Position of the vertex that first reached the floor and ended the run; while dying is
	 * disabled it is overwritten by each later such contact.
	 */
	public float mDeadPointX;
	public float mDeadPointY;
	/**
	 * Set at most once; nothing in this class clears it.
	 */
	public boolean mIsPlayerDead;

	public RunnerStructure mRunnerStructure;

	/**
	 * Smoothed downward speed per vertex, indexed in parallel with runnerVertices and reset to 0
	 * on each floor contact.
	 */
	float[] mSpeedDown = new float[RunnerStructure.VERTICES_COUNT];

	/**
	 * Keeps the given structure itself; every step changes its vertices and sections in place.
	 */
	public PhysicsEngine(RunnerStructure runnerStructure, boolean dyingEnabled,
			OnTouchedFloorListener onTouchedFloorListener) {
		mRunnerStructure = runnerStructure;
		mDyingEnabled = dyingEnabled;
		this.mOnTouchedFloorListener = onTouchedFloorListener;

	}

	/**
	 * Gravity acts on section speeds, not on vertices; it reaches vertices in
	 * calculateLinearSpeeds, where each vertex averages the speeds of its sections.
	 */
	private void applyGravityForce() {

		for (RunnerSection runnerSection : mRunnerStructure.runnerSections) {
			runnerSection.speedY += GRAVITY_CONSTANT;
		}

	}

	/**
	 * Builds each vertex's velocity in tmpSpeedX/Y from the speeds of the sections it belongs to;
	 * a vertex must belong to at least one section, since the final division by zero sections
	 * would give NaN.
	 */
	private void calculateLinearSpeeds() {

		// vertices

		for (RunnerVertex runnerVertex : mRunnerStructure.runnerVertices) {
			// for all vertices

			runnerVertex.tmpSpeedX = 0;
			runnerVertex.tmpSpeedY = 0;

			for (RunnerSection runnerSection : runnerVertex.runnerSections) {

				RunnerVertex secV;
				// secV is the section's other end, the one this vertex does not occupy.
				if (runnerSection.vertex1 != runnerVertex) {
					secV = runnerSection.vertex1;
				} else {
					secV = runnerSection.vertex2;
				}

				// The section turns about its centre of mass, which lies at the other end's mass
				// share of the length from this vertex: masses 1 and 3 with length 10 give a
				// radius oR of 7.5.
				float mR = secV.mass / (runnerVertex.mass + secV.mass);

				float oR = mR * runnerSection.length;
				// Angular speed over 2π is turns per step, and times the circumference 2π·oR it
				// gives the arc travelled, so s1 equals speedAngular·oR; 0.1 rad at radius 7.5
				// gives 0.75.
				float speed = runnerSection.speedAngular
						/ (float) Math.toRadians(360);
				float l = 2.0f * oR * (float) Math.PI;
				float s1 = speed * l;

				// calculate the speed of this vertex according to rotation

				float vX = runnerVertex.x - secV.x;
				float vY = runnerVertex.y - secV.y;
				float angle1 = VectorUtils.getClockwiseVectorAngle(vX,
						vY);
				// The rotational velocity points 90° from the direction from the other end to this
				// vertex, i.e. along the tangent of the circle.
				float angle2 = angle1 + (float) Math.toRadians(90);
				float sX = VectorUtils.getAngleVectorX(angle2, s1);
				float sY = VectorUtils.getAngleVectorY(angle2, s1);
				runnerVertex.tmpSpeedX += sX;
				runnerVertex.tmpSpeedY += sY;

				// speed of this point according to movement of the section
				runnerVertex.tmpSpeedX += runnerSection.speedX;
				runnerVertex.tmpSpeedY += runnerSection.speedY;
			}

			// average
			runnerVertex.tmpSpeedX /= runnerVertex.runnerSections.length;
			runnerVertex.tmpSpeedY /= runnerVertex.runnerSections.length;

		}

	}

	/**
	 * Inverse of calculateLinearSpeeds, run after the positions are updated: splits each end's
	 * velocity into a part along the section and a part across it and rebuilds the section's
	 * linear and angular speed from them.
	 */
	private void convertLinearSpeedsBack() {

		for (RunnerSection runnerSection : mRunnerStructure.runnerSections) {

			runnerSection.speedAngular = 0;
			runnerSection.speedX = 0;
			runnerSection.speedY = 0;

			// side vectors
			float vSX = runnerSection.vertex2.x - runnerSection.vertex1.x;
			float vSY = runnerSection.vertex2.y - runnerSection.vertex1.y;
			// Angle of the direction from vertex2 to vertex1; angle1S2 is the opposite direction
			// and the angle2 values are the matching perpendiculars, so a2U is the reverse of a1U.
			float angle1S1 = VectorUtils.getClockwiseVectorAngle(-vSX,
					-vSY);
			float angle1S2 = VectorUtils.getClockwiseVectorAngle(vSX,
					vSY);

			float angle2S1 = VectorUtils.getClockwiseVectorAngle(
					-vSX, -vSY) + (float) Math.toRadians(90);
			float angle2S2 = VectorUtils
					.getClockwiseVectorAngle(vSX, vSY) + (float) Math.toRadians(90);

			float v1UX = VectorUtils.getAngleVectorX(angle1S1, 1.0f);
			float v1UY = VectorUtils.getAngleVectorY(angle1S1, 1.0f);
			float v2UX = VectorUtils.getAngleVectorX(angle1S2, 1.0f);
			float v2UY = VectorUtils.getAngleVectorY(angle1S2, 1.0f);

			float a1UX = VectorUtils.getAngleVectorX(angle2S1, 1.0f);
			float a1UY = VectorUtils.getAngleVectorY(angle2S1, 1.0f);
			float a2UX = VectorUtils.getAngleVectorX(angle2S2, 1.0f);
			float a2UY = VectorUtils.getAngleVectorY(angle2S2, 1.0f);

			// Dot products give the components of each end's velocity along the section (v…SP1)
			// and across it (a…SP1).
			float v1SP1 = (runnerSection.vertex1.tmpSpeedX * v1UX + runnerSection.vertex1.tmpSpeedY
					* v1UY);
			float v2SP1 = (runnerSection.vertex2.tmpSpeedX * v2UX + runnerSection.vertex2.tmpSpeedY
					* v2UY);

			float a1SP1 = (runnerSection.vertex1.tmpSpeedX * a1UX + runnerSection.vertex1.tmpSpeedY
					* a1UY);
			float a2SP1 = (runnerSection.vertex2.tmpSpeedX * a2UX + runnerSection.vertex2.tmpSpeedY
					* a2UY);

			// line movement speed
			runnerSection.speedX += (v1UX * v1SP1 + v2UX * v2SP1) / 2;
			runnerSection.speedY += (v1UY * v1SP1 + v2UY * v2SP1) / 2;

			// Because a2U is the reverse of a1U, this sum is vertex1's perpendicular speed
			// relative to vertex2.
			float sAP1 = a1SP1 + a2SP1;
			// line rotation speed
			float mR1 = runnerSection.vertex2.mass
					/ (runnerSection.vertex1.mass + runnerSection.vertex2.mass);
			// Scaled by vertex2's mass share it becomes vertex1's perpendicular speed about the
			// centre of mass; whatever perpendicular speed vertex1 has beyond that is the centre's
			// own motion and goes into the linear speed.
			sAP1 = mR1 * sAP1;
			runnerSection.speedX += (a1UX * (a1SP1 - sAP1));
			runnerSection.speedY += (a1UY * (a1SP1 - sAP1));
			mR1 = runnerSection.vertex2.mass
					/ (runnerSection.vertex1.mass + runnerSection.vertex2.mass);

			// oR1 is vertex1's distance from the centre of mass; it must not be zero, so vertex2's
			// mass and the length must be nonzero.
			float oR1 = mR1 * runnerSection.length;
			float l1 = 2.0f * oR1 * (float) Math.PI;
			float a = sAP1 / l1;
			// Arc over circumference times 2π reduces to sAP1 / oR1, undoing s1 = speedAngular·oR:
			// 0.75 at radius 7.5 gives 0.1 rad.
			float angularSpeed = 2.0f * a * (float) Math.PI;
			runnerSection.speedAngular = angularSpeed;

		}

	}

	/**
	 * Moves every vertex by its velocity plus corrections; all offsets are gathered from the
	 * current positions first and applied only in the last loop, so sections handled earlier do
	 * not change the positions later ones read.
	 */
	private void updatePositions() {

		for (RunnerVertex runnerVertex : mRunnerStructure.runnerVertices) {
			// The offset starts as the velocity worked out in calculateLinearSpeeds.
			runnerVertex.tmpOffsetX = runnerVertex.tmpSpeedX;
			runnerVertex.tmpOffsetY = runnerVertex.tmpSpeedY;
		}

		for (RunnerSection runnerSection : mRunnerStructure.runnerSections) {

			float connectionLength = (float) Math.sqrt((runnerSection.vertex1.x - runnerSection.vertex2.x)
					* (runnerSection.vertex1.x - runnerSection.vertex2.x)
					+ (runnerSection.vertex1.y - runnerSection.vertex2.y)
					* (runnerSection.vertex1.y - runnerSection.vertex2.y));

			// Negative when the section is stretched and positive when it is squeezed; its two
			// ends must not coincide, as connectionLength divides the axis below.
			float difference = runnerSection.length - connectionLength;

			float vX = runnerSection.vertex2.x - runnerSection.vertex1.x;
			float vY = runnerSection.vertex2.y - runnerSection.vertex1.y;

			vX /= connectionLength;
			vY /= connectionLength;

			// The lighter end takes the larger share of the correction: vertex1 moves by vertex2's
			// mass share and vertex2 by vertex1's.
			float mF1 = runnerSection.vertex2.mass
					/ (runnerSection.vertex1.mass + runnerSection.vertex2.mass);
			float mF2 = runnerSection.vertex1.mass
					/ (runnerSection.vertex1.mass + runnerSection.vertex2.mass);

			// Each share is divided by the number of sections at that vertex, so one step only
			// partly restores the length: length 10, current 12, equal masses and two sections at
			// each end move each end 0.5 inward, shortening the section by 1 of the 2.
			runnerSection.vertex1.tmpOffsetX += mF1 * difference * -vX
					/ runnerSection.vertex1.runnerSections.length;
			runnerSection.vertex1.tmpOffsetY += mF1 * difference * -vY
					/ runnerSection.vertex1.runnerSections.length;

			runnerSection.vertex2.tmpOffsetX += mF2 * difference * vX
					/ runnerSection.vertex2.runnerSections.length;
			runnerSection.vertex2.tmpOffsetY += mF2 * difference * vY
					/ runnerSection.vertex2.runnerSections.length;

		}

		// collisions with the floor at y = 700
		for (int i = 0; i < mRunnerStructure.runnerVertices.length; i++) {
			// Exponential smoothing: each step keeps 95% of the old value and adds 5% of this
			// step's vertical speed. For example, 0.4 * 0.95 + 2.0 * 0.05 = 0.48. The array has
			// VERTICES_COUNT slots, so the structure must have at most that many vertices.
			mSpeedDown[i] = mSpeedDown[i] * 0.95f
					+ mRunnerStructure.runnerVertices[i].tmpSpeedY * 0.05f;

			// The floor test uses the position reached at the end of the previous step.
			if (mRunnerStructure.runnerVertices[i].y > 700f)
			{
				// Foot fingers never report; after the reset at 0 a vertex falling at a steady 1.0
				// per step needs 14 steps of smoothing to exceed 0.5 again.
				if (mSpeedDown[i] > 0.5
						&& mRunnerStructure.runnerVertices[i] != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_LEFT_INDEX]
						&& mRunnerStructure.runnerVertices[i] != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_RIGHT_INDEX]) {

					boolean heel = false;
					boolean knee = false;
					boolean left = false;
					// Vertices are matched by identity against the fixed heel and knee slots of
					// the structure.
					if (mRunnerStructure.runnerVertices[i] == mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX]) {
						heel = true;
						left = true;
					} else if (mRunnerStructure.runnerVertices[i] == mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX]) {
						heel = true;
					} else if (mRunnerStructure.runnerVertices[i] == mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX]) {
						knee = true;
						left = true;
					} else if (mRunnerStructure.runnerVertices[i] == mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX]) {
						knee = true;
					}
					if (mOnTouchedFloorListener != null) {
						mOnTouchedFloorListener.onTouchedFloor(heel, knee,
								left, mSpeedDown[i]);
					}
				}
				// Every vertex below the floor is reset, including foot fingers and slow ones, so
				// each contact restarts the smoothing.
				mSpeedDown[i] = 0;
			}
		}

		for (RunnerVertex runnerVertex : mRunnerStructure.runnerVertices) {

			// Foot fingers get neither clamping nor friction and can pass below the floor.
			if (runnerVertex != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_LEFT_INDEX]
					&& runnerVertex != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_RIGHT_INDEX]) {

				if (runnerVertex.y > 700f) {
					// Only vertices other than knees, heels and foot fingers end the run by reaching the
					// floor. The dead point is recorded even when dying is disabled, but
					// mIsPlayerDead stays false then, so the point is overwritten on every later
					// hit.
					if (runnerVertex != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX]
							&& runnerVertex != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX]
							&& runnerVertex != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX]
							&& runnerVertex != mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX]) {
						if (!mIsPlayerDead) {
							if (mDyingEnabled) {
								mIsPlayerDead = true;
							}
							mDeadPointX = runnerVertex.x;
							mDeadPointY = runnerVertex.y;
						}

					}
					// The clamp acts on the position before this step's offset is added below, and
					// only a downward speed is cancelled; the offset itself is left as is.
					runnerVertex.y = 700f;
					if (runnerVertex.tmpSpeedY > 0) {
						runnerVertex.tmpSpeedY = 0;
					}
				}

				// friction with the floor
				if (runnerVertex.y >= 700f) {
					// Floor contact keeps a tenth of the horizontal speed and offset; the test
					// uses >= so a vertex clamped just above also counts.
					runnerVertex.tmpSpeedX *= 0.1;
					runnerVertex.tmpOffsetX *= 0.1;
				}
			}

			runnerVertex.x += runnerVertex.tmpOffsetX;
			runnerVertex.y += runnerVertex.tmpOffsetY;
		}

	}

	/**
	 * Drives the angle at commonVertex between the directions to s1Vertex and s2Vertex toward
	 * destinationAngle by changing the two sections' angular speeds by equal and opposite amounts.
	 */
	public void handleMuscleTension(RunnerSection s1, RunnerSection s2,
			RunnerVertex commonVertex, RunnerVertex s1Vertex,
			RunnerVertex s2Vertex, float destinationAngle, float muscleStrength) {

		float s1Angle = VectorUtils.getClockwiseVectorAngle(s1Vertex.x
				- commonVertex.x, s1Vertex.y - commonVertex.y);
		float s2Angle = VectorUtils.getClockwiseVectorAngle(s2Vertex.x
				- commonVertex.x, s2Vertex.y - commonVertex.y);

		// The joint angle is the difference of the two arm directions seen from the common vertex,
		// normalized by VectorUtils.
		float currentS1S2Angle = s1Angle - s2Angle;
		currentS1S2Angle = VectorUtils.normalizeAngle(currentS1S2Angle);
		float currentDestinationAngleDifference = destinationAngle
				- currentS1S2Angle;

		// normalize to closest angle
		if (currentDestinationAngleDifference > Math.PI) {
			currentDestinationAngleDifference -= 2.0f * Math.PI;
		}
		if (currentDestinationAngleDifference < -Math.PI) {
			currentDestinationAngleDifference += 2.0f * Math.PI;
		}

		float currentS2S1relativeAngularSpeed = s2.speedAngular
				- s1.speedAngular;
		// The target relative speed opposes the remaining difference, so one radian left asks for
		// -1 rad per step before clamping.
		float targetS2S1relativeAngularSpeed = -currentDestinationAngleDifference;

		// slow down when closer than 15 degrees to the destination
		if (Math.toDegrees(Math.abs(currentDestinationAngleDifference)) < 15.0) {
			// Inside 15° the target shrinks in proportion to the angle left: 0.1 rad (about 5.7°)
			// gives -0.1 · 5.7 / 15 ≈ -0.038.
			targetS2S1relativeAngularSpeed *= Math.toDegrees(Math
					.abs(currentDestinationAngleDifference))
					/ 15.0;
		}

		// Clamp to ±maxAngularSpeed, so a 1 rad difference asks for only -0.15.
		if (targetS2S1relativeAngularSpeed > PhysicsEngine.maxAngularSpeed) {
			targetS2S1relativeAngularSpeed = PhysicsEngine.maxAngularSpeed;
		} else if (targetS2S1relativeAngularSpeed < -PhysicsEngine.maxAngularSpeed) {
			targetS2S1relativeAngularSpeed = -PhysicsEngine.maxAngularSpeed;
		}

		float targetCurrentS2S1AngularSpeedDifference = targetS2S1relativeAngularSpeed
				- currentS2S1relativeAngularSpeed;

		// Each section takes half of a third of the gap, so the relative speed closes a third of
		// it per call: target -0.15 from rest gives s2 -0.025 and s1 +0.025, a relative change of
		// -0.05.
		s2.speedAngular += targetCurrentS2S1AngularSpeedDifference / 2.0 / 3.0;
		s1.speedAngular -= targetCurrentS2S1AngularSpeedDifference / 2.0 / 3.0;

	}

	/**
	 * Moves angleCurrent toward angleDestination by at most maxMuscleSpeed; a smaller gap is
	 * closed exactly.
	 */
	private float calculateCurrentMuscleAngle(float angleCurrent,
			float angleDestination) {
		float ch = (angleDestination - angleCurrent);
		if (ch > maxMuscleSpeed) {
			return angleCurrent + maxMuscleSpeed;
		}
		if (ch < -maxMuscleSpeed) {
			return angleCurrent - maxMuscleSpeed;
		}
		return angleCurrent + ch;
	}

	/**
	 * First eases each ramped muscle angle toward its destination, then applies one
	 * handleMuscleTension per joint; the head and foot-finger angles are passed straight from
	 * musclesState without easing.
	 */
	public void handleAllMuscleTensions() {

		mRunnerStructure.musclesState.kneeNeckAngleLeftCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.kneeNeckAngleLeftCurrent,
				mRunnerStructure.musclesState.kneeNeckAngleLeftDestination);

		mRunnerStructure.musclesState.kneeNeckAngleRightCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.kneeNeckAngleRightCurrent,
				mRunnerStructure.musclesState.kneeNeckAngleRightDestination);

		mRunnerStructure.musclesState.heelPelvisAngleLeftCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.heelPelvisAngleLeftCurrent,
				mRunnerStructure.musclesState.heelPelvisAngleLeftDestination);

		mRunnerStructure.musclesState.heelPelvisAngleRightCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.heelPelvisAngleRightCurrent,
				mRunnerStructure.musclesState.heelPelvisAngleRightDestination);

		mRunnerStructure.musclesState.elbowPelvisAngleLeftCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.elbowPelvisAngleLeftCurrent,
				mRunnerStructure.musclesState.elbowPelvisAngleLeftDestination);

		mRunnerStructure.musclesState.elbowPelvisAngleRightCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.elbowPelvisAngleRightCurrent,
				mRunnerStructure.musclesState.elbowPelvisAngleRightDestination);

		mRunnerStructure.musclesState.fistNeckAngleLeftCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.fistNeckAngleLeftCurrent,
				mRunnerStructure.musclesState.fistNeckAngleLeftDestination);

		mRunnerStructure.musclesState.fistNeckAngleRightCurrent = calculateCurrentMuscleAngle(
				mRunnerStructure.musclesState.fistNeckAngleRightCurrent,
				mRunnerStructure.musclesState.fistNeckAngleRightDestination);

		for (RunnerSection segment : mRunnerStructure.runnerSections) {
			segment.tmpSpeedAngular = 0;
		}

		// The calls run in order, and sections shared by several joints, such as the torso,
		// already carry the changes made by earlier calls.
		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_THIGH_LEFT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_CALF_LEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX],
				mRunnerStructure.musclesState.heelPelvisAngleLeftCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_THIGH_RIGHT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_CALF_RIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX],
				mRunnerStructure.musclesState.heelPelvisAngleRightCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_THIGH_LEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX],
				mRunnerStructure.musclesState.kneeNeckAngleLeftCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_THIGH_RIGHT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.musclesState.kneeNeckAngleRightCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_UPPER_ARM_LEFT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.musclesState.elbowPelvisAngleLeftCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_UPPER_ARM_RIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX],
				mRunnerStructure.musclesState.elbowPelvisAngleRightCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_FORE_ARM_LEFT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_UPPER_ARM_LEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWLEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FISTLEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.musclesState.fistNeckAngleLeftCurrent, 1.0f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_FORE_ARM_RIGHT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_UPPER_ARM_RIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_ELBOWRIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FISTRIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.musclesState.fistNeckAngleRightCurrent, 1.0f);

		// Bends the neck joint toward headAngle, used as stored.
		handleMuscleTension(mRunnerStructure.runnerSections[RunnerStructure.SECTION_TORSO_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_NECK_HEAD_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEAD_INDEX],
				mRunnerStructure.musclesState.headAngle, 1.0f);

		// finger to leg
		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_FOOT_LEFT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_CALF_LEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_LEFT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX],
				mRunnerStructure.musclesState.kneeFootFingersAngleLeft, 0.01f);

		handleMuscleTension(
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_FOOT_RIGHT_INDEX],
				mRunnerStructure.runnerSections[RunnerStructure.SECTION_CALF_RIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_HEELRIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_RIGHT_INDEX],
				mRunnerStructure.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX],
				mRunnerStructure.musclesState.kneeFootFingersAngleRight, 0.01f);

		for (RunnerSection runnerSection : mRunnerStructure.runnerSections) {
			runnerSection.speedAngular += runnerSection.tmpSpeedAngular;
		}

	}

	/**
	 * One simulation step; muscle changes to speedAngular are made after the section speeds are
	 * rebuilt, so they first move vertices in the next step's calculateLinearSpeeds.
	 */
	public void processPhysics() {

		applyGravityForce();
		calculateLinearSpeeds();
		updatePositions();
		convertLinearSpeedsBack();

		handleAllMuscleTensions();

	}
}
