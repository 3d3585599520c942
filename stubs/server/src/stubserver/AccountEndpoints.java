package stubserver;

/** The stand-in server's endpoints of the account screens. */
final class AccountEndpoints {
	private AccountEndpoints() {
	}

	static void register(StubServer s) {
	}
}
