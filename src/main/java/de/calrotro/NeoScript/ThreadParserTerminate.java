package de.calrotro.NeoScript;

/**
 * Thread for terminating a parser
 *
 */
public class ThreadParserTerminate implements Runnable
{

    public Parser parserInstance;
    public Parser parser;

    @Override
    public void run()
    {
    }
}
