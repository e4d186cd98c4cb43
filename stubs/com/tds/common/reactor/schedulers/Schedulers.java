// Stand-in for the shared library's Schedulers: RxJava 1's.
package com.tds.common.reactor.schedulers;

import java.util.concurrent.Executor;

public class Schedulers {
    public static Scheduler from(Executor executor) {
        return new Scheduler(rx.schedulers.Schedulers.from(executor));
    }

    public static Scheduler io() {
        return new Scheduler(rx.schedulers.Schedulers.io());
    }
}
