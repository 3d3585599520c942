package stubserver;

/** The stand-in server's endpoints of the budget screens. */
final class BudgetEndpoints {
	private BudgetEndpoints() {
	}

	static void register(StubServer s) {
	}
}
