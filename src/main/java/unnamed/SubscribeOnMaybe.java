package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnMaybe extends a00 {
   public final i00 source;
   public final sy3 scheduler;

   public SubscribeOnMaybe(i00 source, sy3 scheduler) {
      this.source = source;
      this.scheduler = scheduler;
   }

   /**
    * Subscribes to the source on the calling thread. Only the terminal event is re-sent through
    * the scheduler.
    */
   @Override
   public void f(h00 observer) {
      this.source.a(new SubscribeOnMaybe.SubscribeOnObserver(observer, this.scheduler));
   }

   /**
    * The reference first holds the upstream disposable and then the scheduled task. Dispose
    * cancels whichever one is current.
    */
   public static final class SubscribeOnObserver extends AtomicReference<tl0> implements h00, tl0, Runnable {
      private static final long serialVersionUID = 8571289934935992137L;
      public final h00 downstream;
      public final sy3 scheduler;
      public Throwable error;

      public SubscribeOnObserver(h00 downstream, sy3 scheduler) {
         this.downstream = downstream;
         this.scheduler = scheduler;
      }

      @Override
      public void a(Throwable error) {
         // Stored before scheduling so that run, on the scheduler's thread, sees it.
         this.error = error;
         xl0.replace(this, this.scheduler.b(this));
      }

      @Override
      public void b(tl0 disposable) {
         // Only the first disposable is accepted. Downstream gets this wrapper, so its dispose
         // also covers the scheduled task.
         if (xl0.setOnce(this, disposable)) {
            this.downstream.b(this);
         }

      }

      @Override
      public void dispose() {
         xl0.dispose(this);
      }

      @Override
      public boolean isDisposed() {
         return xl0.isDisposed(this.get());
      }

      @Override
      public void onComplete() {
         xl0.replace(this, this.scheduler.b(this));
      }

      // Delivers the stored terminal event on the scheduler's thread.
      @Override
      public void run() {
         Throwable error = this.error;
         if (error != null) {
            // Cleared before delivery so the stored error is not kept after it is sent.
            this.error = null;
            this.downstream.a(error);
         } else {
            this.downstream.onComplete();
         }

      }
   }
}
