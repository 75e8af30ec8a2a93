/**
 * Runs LinkOpenerMidlet's link-opening behaviour unchanged and declares no members of its own.
 */
public class Relaxoid extends LinkOpenerMidlet
{
}
