// Stand-in for AndEngine's MusicManager: the factory takes it; nothing is managed.
package org.andengine.audio.music;

public class MusicManager {
}
