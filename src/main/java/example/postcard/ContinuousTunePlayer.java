/*
 * Silent fallback player: every method does nothing, so callers need no device checks.
 */
package example.postcard;

class ContinuousTunePlayer
{
    void resume() {}
    void pause() {}
    void playContinuously() {}
    void setTune(String tune) throws Exception {}
}
