/*
 * Tracks the AudioPlayable items that are currently playing in a HashSet, so an item already
 * present is not added twice, with equality as AudioPlayable defines it. Callers register a new
 * item through addPlayingAndStopOthers, which stops the tracked items first, and unregister one
 * through removePlaying or stopPlaying. Every change is logged together with the toString summary
 * of the set.
 */
package com.evdedex.infra.controller

import com.evdedex.infra.log.LPLog

class PlayingAudioManager {

    companion object {

        private const val TAG = "PlayingAudioManager"

    }

    val mCurrentlyPlayingList: MutableSet<AudioPlayable> = HashSet()

    private fun addPlaying(audioPlayable: AudioPlayable) {
        LPLog.d(TAG, "addPlaying: adding $audioPlayable")
        mCurrentlyPlayingList.add(audioPlayable)
        LPLog.d(TAG, this.toString())
    }

    /**
     * Stopping comes before adding, so the new item is not among those told to stop.
     */
    fun addPlayingAndStopOthers(audioPlayable: AudioPlayable) {
        LPLog.d(TAG, "addPlayingAndStopOthers: adding $audioPlayable")
        stopAllCurrentlyPlaying()
        addPlaying(audioPlayable)
    }

    fun removePlaying(audioPlayable: AudioPlayable) {
        LPLog.d(TAG, "removePlaying: removing $audioPlayable")
        mCurrentlyPlayingList.remove(audioPlayable)
        LPLog.d(TAG, this.toString())
    }

    fun stopAllCurrentlyPlaying() {
        mCurrentlyPlayingList.forEach { stopPlaying(it) }
        LPLog.d(TAG, this.toString())
    }

    fun stopPlaying(audioPlayable: AudioPlayable) {
        LPLog.d(TAG, "stopPlaying: stopping and removing $audioPlayable")
        audioPlayable.stopPlaying()
        removePlaying(audioPlayable)
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("Currently in list ")
            append(mCurrentlyPlayingList.size)
            append(" items. ")
            append(mCurrentlyPlayingList)
        }.toString()
    }
}
