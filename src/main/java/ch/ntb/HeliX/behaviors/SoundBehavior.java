/*
 * Drives an object's engine sound and crash sound from the loop thread. Callers only set command
 * flags, and update carries them out in the order stop, start, pause. Update then plays the crash
 * sound once when crashing begins and copies position and velocity to the sound. It sets the pitch
 * from motor thrust and pauses or resumes the engine sound by pitch and pause state.
 */
package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.factories.ObjectFactory;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.sound.PointSound;
import ch.ntb.HeliX.sound.SoundDriver;

import org.xith3d.loop.UpdatingThread.TimingMode;

/**
 * Manages the updating of the {@link PointSound}
 */
public class SoundBehavior extends Behavior
{
    private PointSound sound;
    private PointSound crashSound;
    private SimulationObject object;

    /** True if the sound is currently playing (not paused or stopped) */
    private boolean isPlaying;
    /** set true if start sound was requested */
    boolean commandStart;
    /** set true if pause sound was requested */
    boolean commandPause;
    /** set true if stop sound was requested */
    boolean commandStop;
    /** A local copy of wether the object was crashing in the previous update */
    boolean isCrashing;

    private float maximalSoundPitch;
    private float minimalSoundPitch;
    private float deltaSoundPitch;

    float[] scratchVector = new float[3];

    public SoundBehavior(String soundFile, String crashFile, SimulationInterface simulation, SimulationObject object)
    {
        super();
        this.object = object;
        this.sound = ObjectFactory.loadObjectSound(soundFile, simulation, true, true);
        this.isPlaying = false;

        // If the engine sound cannot be loaded the behavior is marked not alive, and update does
        // nothing while sound is null.
        if( sound == null )
            setAlive( false );

        this.crashSound = ObjectFactory.loadObjectSound( crashFile, simulation, false, false );

        commandStart = false;
        commandPause = false;
        commandStop  = false;
        isCrashing   = false;

        minimalSoundPitch = SoundDriver.getInstance().getMinimalSoundPitch();
        maximalSoundPitch = SoundDriver.getInstance().getMaximalSoundPitch();
        deltaSoundPitch = SoundDriver.getInstance().getDeltaSoundPitch();
    }

    /**
     * The three command methods only set flags; the sound calls happen on the next update.
     */
    public void startSound()
    {
        commandStart = true;
    }

    @Override
    public void stopBehavior()
    {
        commandStop = true;
    }

    public void pauseSound()
    {
        commandPause = true;
    }

    public boolean isPersistent()
    {
        return true;
    }

    @Override
    public void reset()
    {
    }

    public void update(long gameTime, long frameTime, TimingMode timingMode)
    {

        if( sound != null )
        {
            // Stop ends the behavior for good: the sound is released and later updates skip
            // everything because sound is null.
            if( commandStop )
            {
                sound.stop();
                this.sound = null;
                commandStop = false;
                setAlive( false );
                return;
            }

            if( commandStart )
            {
                sound.play();
                commandStart = false;
            }

            if( commandPause )
            {
                sound.pause();
                commandPause = false;
            }

            // The previous crash state is kept so the crash sound fires only when crashing starts,
            // not on every crashing frame.
            boolean tempIsCrashing = object.isCrashing();

            // crash sound handling
            if( !isCrashing && tempIsCrashing )
            {
                if( crashSound != null )
                {
                    crashSound.setPosition( object.getPosition() );
                    crashSound.setVolume(1.0f);
                    // The engine sound pauses for the crash. If the pitch is still above 0.2 and
                    // the object is not paused, the checks below resume it in this same update.
                    sound.pause();
                    isPlaying = false;
                    crashSound.play();
                }
            }
            isCrashing = tempIsCrashing;

            // Coordinates are copied into one reused array rather than passing the object's arrays
            // directly.
            scratchVector[0] = object.getPosition()[0];
            scratchVector[1] = object.getPosition()[1];
            scratchVector[2] = object.getPosition()[2];
            sound.setPosition(scratchVector);
            
            scratchVector[0] = object.getVelocity()[0];
            scratchVector[1] = object.getVelocity()[1];
            scratchVector[2] = object.getVelocity()[2];
            sound.setVelocity(scratchVector);

            // Maps thrust to pitch from 0.15 to 1.0. For example, thrust 0 gives 0.15 and thrust
            // 0.5 gives 0.575. The 0.2 cutoff below is reached at a thrust of about 0.059.
            float rp = 0.15f + 0.85f*object.getRelativeMotorThrust();
            sound.setPitch( rp );

            if( object.isPause() && isPlaying )
            {
                sound.pause();
                isPlaying = false;
            }

            // Together with the pause check above, the sound is silenced whenever the object is
            // paused or the pitch is 0.2 or lower. It is resumed only when both conditions clear.
            if( rp <= 0.2 && isPlaying )
            {
                sound.pause();
                isPlaying = false;
            }
            if( rp > 0.2 && !isPlaying && !object.isPause() )
            {
                sound.play();
                isPlaying = true;
            }

        }
    }
}
