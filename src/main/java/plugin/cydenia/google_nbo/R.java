package plugin.cydenia.google_nbo;

@SuppressWarnings("unused")
public final class R
{
    private R()
    {}
}
