package app.tags

class PublicTagSource(mediator: Requester): UrlTagSource(mediator) {

    override fun getSourceName(): String {
        // This class only supplies the source name; all fetching comes from UrlTagSource.
        return "public_2"
    }
}
