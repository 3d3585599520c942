package stubserver;

/** The stand-in server's endpoints of the designer screens. */
final class DesignerEndpoints {
	private DesignerEndpoints() {
	}

	static void register(StubServer s) {
	}
}
