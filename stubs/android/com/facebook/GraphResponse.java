/* Stand-in for the Facebook Android SDK's GraphResponse (sign-in service), see README. */
package com.facebook;

// What came back from a Graph request: null, or the reason there is no object.
public class GraphResponse {
    private final String _error;

    GraphResponse(String error) {
        _error = error;
    }

    @Override
    public String toString() {
        return _error == null ? "GraphResponse{ok}" : "GraphResponse{error: " + _error + "}";
    }
}
