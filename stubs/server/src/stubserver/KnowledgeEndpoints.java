package stubserver;

/** The stand-in server's endpoints of the knowledge screens. */
final class KnowledgeEndpoints {
	private KnowledgeEndpoints() {
	}

	static void register(StubServer s) {
	}
}
