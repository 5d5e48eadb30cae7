package unnamed;

public interface SceneListener {
	/** Gets the game action (Scene.UP, LEFT, RIGHT, DOWN) that no sprite of the scene took. */
	void handleKey(Scene aScene, int anEvent);
}
