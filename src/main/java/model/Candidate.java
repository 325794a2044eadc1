package model;

/** A word offered in the candidate bar. */
public class Candidate {
    public String text;
    public CandidateSource source;

    public Candidate(String text, CandidateSource source) {
        this.text = text;
        this.source = source;
    }
}
