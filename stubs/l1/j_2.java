// Stand-in for Flutter's method-call result, under its shrunk name; the engine hands one in with
// each call from Dart.
package l1;

public interface j_2 {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
