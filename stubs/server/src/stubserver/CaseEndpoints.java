package stubserver;

/** The stand-in server's endpoints of the case screens. */
final class CaseEndpoints {
	private CaseEndpoints() {
	}

	static void register(StubServer s) {
	}
}
