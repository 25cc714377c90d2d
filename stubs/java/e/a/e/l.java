// Stand-in for the SOAP client's serialization envelope (version, .NET flag, outgoing body and
// parsed response). Written from the callers in app.ads.AppHelper; the transport e.a.f.b_2 fills
// in the response.
package e.a.e;

import java.io.IOException;

public class l {
    /** SOAP version constant the callers pass for SOAP 1.1; the only one the stand-in speaks. */
    public static final int VER11 = 100;

    /** The version given to the constructor (100 = SOAP 1.1). */
    public final int version;

    /**
     * The .NET flag: when true the parameters are written in the method's namespace (as .NET
     * services expect); when false they are written unqualified.
     */
    public boolean l;

    /** The outgoing body; the callers set a {@link j}. */
    public Object b;

    private Object response;

    public l(int version) {
        this.version = version;
    }

    /**
     * Returns the response the transport parsed: a {@link k} holding the text of the method's
     * result element.
     *
     * @throws IOException when no response has been received (no call made, or it failed)
     */
    public Object e() throws IOException {
        if (response == null) {
            throw new IOException("no SOAP response received");
        }
        return response;
    }

    /** Set by the transport (not called by the app). */
    public void setResponse(Object response) {
        this.response = response;
    }
}
