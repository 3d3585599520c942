package stubserver;

/** The stand-in server's endpoints of the photo screens. */
final class PhotoEndpoints {
	private PhotoEndpoints() {
	}

	static void register(StubServer s) {
	}
}
