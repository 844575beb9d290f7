package stubs.ops;

/**
 * The registration of every operation group in the dispatch table of {@link stubs.Soap}; a new
 * group is a new class with a register() method and one line here.
 */
public class Ops {

	private static boolean done;

	public static synchronized void registerAll() {
		if (done)
			return;
		done = true;
		AccountOps.register();
		HomeOps.register();
		FileOps.register();
		CanteenOps.register();
		StudentCardOps.register();
		HomeworkOps.register();
		ExamineOps.register();
		NoticeOps.register();
		LeaveAttendanceOps.register();
		ExamOps.register();
		AboutOps.register();
		ChatOps.register();
		WebPagesOps.register();
		CircleOps.register();
		BusOps.register();
		CctOps.register();
		ContactOps.register();
		ClassOps.register();
	}
}
