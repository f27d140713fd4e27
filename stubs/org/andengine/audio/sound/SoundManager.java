// Stand-in for AndEngine's SoundManager: the factory takes it; nothing is managed.
package org.andengine.audio.sound;

public class SoundManager {
}
