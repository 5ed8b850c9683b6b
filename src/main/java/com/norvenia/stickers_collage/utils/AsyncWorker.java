/*
 * Abstract Callable that only holds a params array for its subclasses.
 */
package com.norvenia.stickers_collage.utils;

import java.util.concurrent.Callable;

abstract class AsyncWorker<Params, Result> implements Callable<Result>
{
    Params[] params;
}
