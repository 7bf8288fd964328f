package com.fendalin.aixue.stps.app.ui.view;

/**
 * Playback callbacks for a PlayBubble; each method receives the view whose playback state changed.
 */
public interface BubbleListener {

   /**
    * Methods called when the playback has started.
    */
   void playStart(PlayBubble view);

   /**
    * Method called when playback was stopped.
    */
   void playStoped(PlayBubble view);

   /**
    * Method called when the playback end normally.
    */
   void playCompletion(PlayBubble view);

   /**
    * Method called when the playback error.
    */
   void playFail(PlayBubble view);
}
