// Stand-in for the shared library's Func1: RxJava 1's own.
package com.tds.common.reactor.functions;

public interface Func1<T, R> extends rx.functions.Func1<T, R> {
}
