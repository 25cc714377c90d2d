// Stand-in for the SOAP client's envelope: the outgoing body and, after the call, the response.
package e.a.e;

public class l {
    public final int version;
    // the .NET flag: parameters take the method's namespace
    public boolean l;
    // the outgoing body, a j
    public Object b;
    public Object response;

    public l(int version) {
        this.version = version;
    }

    // the response
    public Object e() {
        return response;
    }
}
