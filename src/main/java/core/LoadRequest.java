package core;

/** The load parameters a slot hands through to its PidLoaders' load and show. */
public class LoadRequest {
}
