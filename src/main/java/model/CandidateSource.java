package model;

/** Where a candidate word came from: the transliteration server, the offline dictionary, or the user. */
public enum CandidateSource {
    ONLINE, OFFLINE, LOCAL
}
