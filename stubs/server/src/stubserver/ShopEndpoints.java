package stubserver;

/** The stand-in server's endpoints of the shop screens. */
final class ShopEndpoints {
	private ShopEndpoints() {
	}

	static void register(StubServer s) {
	}
}
