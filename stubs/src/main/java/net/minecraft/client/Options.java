// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client;

public class Options {
	private CameraType cameraType = CameraType.FIRST_PERSON;
	public int fov = 70;

	public CameraType m_92176_() {
		return cameraType;
	}

	public void m_92157_(CameraType type) {
		cameraType = type;
	}
}
