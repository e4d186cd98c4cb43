// Stand-in for the shared library's Scheduler: holds an RxJava 1 scheduler.
package com.tds.common.reactor.schedulers;

public class Scheduler {
    public final rx.Scheduler scheduler;

    Scheduler(rx.Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
