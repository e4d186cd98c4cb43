// Stand-in for the shared library's Action1: RxJava 1's own.
package com.tds.common.reactor.functions;

public interface Action1<T> extends rx.functions.Action1<T> {
}
