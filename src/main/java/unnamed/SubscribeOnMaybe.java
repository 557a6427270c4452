/*
 * Completable that subscribes to the source on the calling thread and delivers the terminal event
 * on the given scheduler. subscribeActual wraps the downstream in SubscribeOnObserver. The
 * observer's AtomicReference holds the upstream disposable first and then the scheduled task, so
 * dispose cancels whichever is current. onComplete and onError both schedule run, which emits to
 * downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SubscribeOnMaybe extends Completable {
   public final CompletableSource source;
   public final Scheduler scheduler;

   public SubscribeOnMaybe(CompletableSource source, Scheduler scheduler) {
      this.source = source;
      this.scheduler = scheduler;
   }

   @Override
   public void subscribeActual(CompletableObserver observer) {
      this.source.subscribe(new SubscribeOnMaybe.SubscribeOnObserver(observer, this.scheduler));
   }

   public static final class SubscribeOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {
      private static final long serialVersionUID = 8571289934935992137L;
      public final CompletableObserver downstream;
      public final Scheduler scheduler;
      /**
       * Written before scheduling and read in run; null there means completion.
       */
      public Throwable error;

      public SubscribeOnObserver(CompletableObserver downstream, Scheduler scheduler) {
         this.downstream = downstream;
         this.scheduler = scheduler;
      }

      @Override
      public void onError(Throwable error) {
         this.error = error;
         // replace swaps in the scheduled task without disposing the upstream one, so a later
         // dispose cancels pending delivery.
         DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
      }

      @Override
      public void onSubscribe(Disposable disposable) {
         // Only the first upstream disposable is accepted, so downstream gets onSubscribe at most
         // once.
         if (DisposableHelper.setOnce(this, disposable)) {
            this.downstream.onSubscribe(this);
         }

      }

      @Override
      public void dispose() {
         DisposableHelper.dispose(this);
      }

      @Override
      public boolean isDisposed() {
         return DisposableHelper.isDisposed(this.get());
      }

      @Override
      public void onComplete() {
         DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
      }

      // Delivers the stored terminal event on the scheduler's thread.
      @Override
      public void run() {
         Throwable error = this.error;
         if (error != null) {
            // Cleared before emitting so the observer holds no reference to the error afterwards.
            this.error = null;
            this.downstream.onError(error);
         } else {
            this.downstream.onComplete();
         }

      }
   }
}
