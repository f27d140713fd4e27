/*
 * Plain JUnit tests of PhysicsEngine on a fresh SprinterStructure, driven by setting vertex
 * positions and section speeds directly. They check that only the neck reaching the floor marks a
 * death, and only when dying is enabled. They check how floor contacts are reported to the
 * listener by vertex and speed, and that muscle tension turns a joint toward its target angle.
 * processPhysics is the single step each test calls.
 */
package com.pelvito.runningfrenzy.physicsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelvito.runningfrenzy.structure.RunnerSection;
import com.pelvito.runningfrenzy.structure.RunnerStructure;
import com.pelvito.runningfrenzy.structure.RunnerVertex;
import com.pelvito.runningfrenzy.structure.SprinterStructure;
import com.pelvito.runningfrenzy.utils.VectorUtils;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.Test;

public class PhysicsEngineTest {

    private static RunnerStructure newRunner() {
        return new SprinterStructure(new VertexBufferObjectManager());
    }

    @Test
    public void onlyAFallOfTheBodyMarksThePlayerDeadAndOnlyWithDyingEnabled() {
        for (boolean dyingEnabled : new boolean[] {true, false}) {
            RunnerStructure runner = newRunner();
            // No floor listener is passed, so processPhysics must run without one.
            PhysicsEngine engine = new PhysicsEngine(runner, dyingEnabled, null);

            runner.runnerVertices[RunnerStructure.VERTEX_HEELLEFT_INDEX].y = 705f;
            runner.runnerVertices[RunnerStructure.VERTEX_KNEERIGHT_INDEX].y = 705f;
            runner.runnerVertices[RunnerStructure.VERTEX_FOOT_FINGERS_LEFT_INDEX].y = 705f;
            engine.processPhysics();
            // The heel, knee and toes lying at y 705 do not count as a death.
            assertFalse(engine.mIsPlayerDead);

            RunnerVertex neck = runner.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX];
            neck.y = 705f;
            float neckX = neck.x;
            engine.processPhysics();
            assertEquals(dyingEnabled, engine.mIsPlayerDead);
            // The dead point is asserted in both modes, so it is recorded even when dying is
            // disabled. It must equal the neck's x as read before the step, with a delta of 0.
            assertEquals(neckX, engine.mDeadPointX, 0f);
            assertEquals(705f, engine.mDeadPointY, 0f);
        }
    }

    /** Drops the runner fast with one vertex just under the floor; returns what the listener heard. */
    private static List<String> contactsOf(int vertexIndex, float speedDown) {
        final List<String> contacts = new ArrayList<String>();
        RunnerStructure runner = newRunner();
        PhysicsEngine engine = new PhysicsEngine(runner, true, new PhysicsEngine.OnTouchedFloorListener() {
            @Override
            public void onTouchedFloor(boolean heel, boolean knee, boolean isLeft, float hitSpeed) {
                // A heel contact is labelled "heel", a knee contact "knee", and anything else
                // "fall", followed by the side the engine reports.
                contacts.add((heel ? "heel" : knee ? "knee" : "fall") + (isLeft ? " left" : " right"));
            }
        });
        for (RunnerSection section : runner.runnerSections) {
            // Every section gets the same downward speed, so the runner hits the floor at that
            // speed.
            section.speedY = speedDown;
        }
        runner.runnerVertices[vertexIndex].y = 701f;
        engine.processPhysics();
        return contacts;
    }

    @Test
    public void floorContactsReportHeelKneeOrFallWhenHardEnough() {
        assertEquals(List.of("heel left"), contactsOf(RunnerStructure.VERTEX_HEELLEFT_INDEX, 15f));
        assertEquals(List.of("heel right"), contactsOf(RunnerStructure.VERTEX_HEELRIGHT_INDEX, 15f));
        assertEquals(List.of("knee left"), contactsOf(RunnerStructure.VERTEX_KNEELEFT_INDEX, 15f));
        // An elbow touching the floor counts as a fall, and the engine reports it on the right
        // side even though the elbow is the left one.
        assertEquals(List.of("fall right"), contactsOf(RunnerStructure.VERTEX_ELBOWLEFT_INDEX, 15f));
        // Toes touching the floor are not reported at all.
        assertEquals(List.of(), contactsOf(RunnerStructure.VERTEX_FOOT_FINGERS_RIGHT_INDEX, 15f));
        // At a speed of 1 even a heel is not reported, so a contact must be hard enough to be
        // heard.
        assertEquals(List.of(), contactsOf(RunnerStructure.VERTEX_HEELLEFT_INDEX, 1f));
    }

    @Test
    public void muscleTensionTurnsAJointTowardItsDestination() {
        RunnerStructure runner = newRunner();
        PhysicsEngine engine = new PhysicsEngine(runner, true, null);
        runner.musclesState.kneeNeckAngleLeftDestination = (float) Math.toRadians(150);

        engine.handleAllMuscleTensions();
        // One step moves the joint from its starting 120 degrees by 0.014 rad toward the 150
        // degree target.
        assertEquals(Math.toRadians(120) + 0.014, runner.musclesState.kneeNeckAngleLeftCurrent, 1e-5);

        for (int step = 0; step < 200; step++) {
            // Two hundred full steps let the bodies follow the muscles. The joint is then measured
            // from the vertices, not from the muscle state.
            engine.processPhysics();
        }
        RunnerVertex neck = runner.runnerVertices[RunnerStructure.VERTEX_NECK_INDEX];
        RunnerVertex pelvis = runner.runnerVertices[RunnerStructure.VERTEX_PELVIS_INDEX];
        RunnerVertex knee = runner.runnerVertices[RunnerStructure.VERTEX_KNEELEFT_INDEX];
        // The angle is the clockwise angle of pelvis-to-neck minus that of pelvis-to-knee,
        // normalized, and it must come within 6 degrees of the target.
        float angle = VectorUtils.normalizeAngle(
                VectorUtils.getClockwiseVectorAngle(neck.x - pelvis.x, neck.y - pelvis.y)
                        - VectorUtils.getClockwiseVectorAngle(knee.x - pelvis.x, knee.y - pelvis.y));
        assertEquals(150, Math.toDegrees(angle), 6);
    }
}
