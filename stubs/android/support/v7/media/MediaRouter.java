// Plain stand-in for the support library's MediaRouter (mediarouter-v7, not served), for this
// project's build and tests only: the route type the cast callbacks name.
package android.support.v7.media;

public final class MediaRouter {

    public static class RouteInfo {
    }
}
